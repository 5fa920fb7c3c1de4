/*
 * Shows the CT traffic package catalog as tabbed pages backed by the shared CTPackageQueryProvider
 * singleton. onCreate registers two listeners on the provider and builds the pager and tab
 * control. It then picks SUCCESS, IN_PROGRESS or ERROR from whether a catalog is cached or a query
 * is running. applyPackageInfo turns each catalog category into a PackagePage in items and
 * refreshes the pager and tabs, while showState switches between the result panel and the status
 * panel. onDestroy sets both provider listener slots back to null.
 */
package com.opera.max.ui.drarino;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.opera.max.traffic_package.ct.CTPackageQueryProvider;
import com.opera.max.traffic_package.ct.PackageCatalog;
import com.opera.max.traffic_package.ct.ProviderCallback;
import com.opera.max.traffic_package.ct.ProviderListener;
import com.opera.max.ui.v2.BaseActivity;
import com.opera.max.ui.v2.PageTabControl;
import com.opera.max.ui.v2.TabPage;
import com.drarino.max.R;

import java.util.ArrayList;
import java.util.List;

public class CTBuyTrafficActivity extends BaseActivity {
    /**
     * Button label used after an error; labelOff is the label otherwise.
     */
    private String labelOn;
    private String labelOff;

    /**
     * Singleton provider; its listener slots are filled in onCreate and cleared in onDestroy.
     */
    CTPackageQueryProvider packageManager;
    private ViewPager viewPager;
    private BuyTrafficPagerAdapter pagerAdapter;
    private PageTabControl tabControl;

    /**
     * One PackagePage per catalog category; null until a catalog with at least one category has
     * been applied.
     */
    List<TabPage> items;

    private View resultPanel;
    private View emptyView;

    private View statusPanel;

    private Button actionButton;

    PackageCatalog packageInfo;

    /**
     * Listener objects holding this activity, registered with the provider in onCreate.
     */
    private final BuyTrafficStateListener stateListener = new BuyTrafficStateListener(this);
    private final BuyTrafficPackageListener packageListener = new BuyTrafficPackageListener(this);

    /**
     * Static entry that restores the non-error label for code holding only an activity reference.
     */
    static void resetButtonText(CTBuyTrafficActivity activity) {
        activity.updateButtonText(false);
    }

    /**
     * With a null catalog or zero categories, items keeps its previous contents, yet the pager and
     * tabs are still notified. Example: a catalog with 3 categories clears items and adds pages at
     * 0, 1 and 2.
     */
    private void applyPackageInfo(PackageCatalog packageInfo) {
        this.packageInfo = packageInfo;
        if (this.packageInfo != null) {
            final int count = this.packageInfo.getCategoryCount();
            if (count != 0) {
                if (items != null) {
                    // Clears the existing list rather than replacing it, so the same list instance
                    // stays in use.
                    items.clear();
                } else {
                    items = new ArrayList<TabPage>(count);
                }
                for (int i = 0; i < count; ++ i) {
                    items.add(i, new PackagePage(this.packageInfo.getCategory(i), this));
                }
            }
        }
        pagerAdapter.notifyPagesChanged();
        tabControl.updateTabs();
    }

    /**
     * Requires items to be non-null. The cast holds because applyPackageInfo only adds PackagePage
     * objects.
     */
    final void refreshItems() {
        for (TabPage item : items) {
            ((PackagePage) item).refresh();
        }
    }

    private void updateButtonText(final boolean isError) {
        actionButton.setText(isError ? labelOn : labelOff);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources resources = getResources();
        labelOn = resources.getString(R.id.ctbuy_traffic_activity_003b);
        labelOff = resources.getString(R.id.ctpackage_query_activity_003a);

        packageManager = CTPackageQueryProvider.getInstance();

        // setListener is overloaded by listener type, so these two calls fill different slots
        // rather than the second replacing the first.
        packageManager.setListener(stateListener);
        packageManager.setListener(packageListener);
        setContentView(R.layout.ctbuy_traffic_activity_0005);

        viewPager = (ViewPager) findViewById(R.id.id_view_pager);
        pagerAdapter = new BuyTrafficPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        tabControl = (PageTabControl) findViewById(R.id.id_page_tab_control);
        tabControl.setViewPager(viewPager);

        resultPanel = findViewById(R.id.id_result_panel);
        emptyView = findViewById(R.id.id_empty_view);

        statusPanel = findViewById(R.id.id_status_info_panel);
        actionButton = (Button) findViewById(R.id.id_action_button);

        actionButton.setOnClickListener(new ActionButtonClickListener(this));

        // A cached catalog gives SUCCESS and is applied at once; with no catalog, a running query
        // gives IN_PROGRESS, and otherwise ERROR with the error label on the button.
        final BuyTrafficState status;
        if (packageManager.getPackageCatalog() == null) {
            if (packageManager.isQuerying()) {
                status = BuyTrafficState.IN_PROGRESS;
            } else {
                status = BuyTrafficState.ERROR;
                updateButtonText(true);
            }
        } else {
            status = BuyTrafficState.SUCCESS;
            applyPackageInfo(packageManager.getPackageCatalog());
        }
        showState(status);
        updateButtonEnabled(status);
    }

    @Override
    protected void onDestroy() {
        // The casts select each overload, since a bare null would be ambiguous between the two
        // setListener methods.
        CTPackageQueryProvider.getInstance().setListener((ProviderListener) null);
        CTPackageQueryProvider.getInstance().setListener((ProviderCallback) null);
        super.onDestroy();
    }

    private void updateButtonEnabled(BuyTrafficState status) {
        // The button is disabled only while a query is in progress, in both SUCCESS and ERROR it
        // can be pressed.
        actionButton.setEnabled(status != BuyTrafficState.IN_PROGRESS);
    }

    /**
     * For SUCCESS with zero categories, only the empty view shows; with categories, the tabs and
     * pager show. If packageInfo is null, only the panels switch. IN_PROGRESS and ERROR share one
     * layout, with the status panel shown and results hidden.
     */
    final void showState(BuyTrafficState status) {
        int tabVisiblity;
        int emptyVisibility;
        int infoVisibility;
        switch (status) {
        case SUCCESS:
            if (packageInfo != null) {
                if (packageInfo.getCategoryCount() == 0) {
                    emptyVisibility = View.VISIBLE;
                    tabVisiblity = View.GONE;
                    infoVisibility = View.GONE;
                } else {
                    emptyVisibility = View.GONE;
                    tabVisiblity = View.VISIBLE;
                    infoVisibility = View.VISIBLE;
                }

                emptyView.setVisibility(emptyVisibility);
                tabControl.setVisibility(tabVisiblity);
                viewPager.setVisibility(infoVisibility);
            }
            resultPanel.setVisibility(View.VISIBLE);
            statusPanel.setVisibility(View.GONE);
            break;

        case IN_PROGRESS:
        case ERROR:
            statusPanel.setVisibility(View.VISIBLE);
            resultPanel.setVisibility(View.GONE);
            break;

        default:
            // Reached only by an enum constant not handled above.
            throw new IllegalArgumentException();
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the given animations replace the default exit transition.
        overridePendingTransition(R.anim.apps_control_activity_0000, R.anim.apps_control_activity_0002);
    }

    /**
     * Updates the provider's selected package, then refreshes every page so it reflects the new
     * index.
     */
    public final void setPackageIndex(int index) {
        packageManager.setPackageIndex(index);
        refreshItems();
    }

    public final boolean isSubscribed() {
        return packageManager.isSubscribed();
    }

    public final int getRemainingCount() {
        return packageManager.getRemainingCount();
    }
}
