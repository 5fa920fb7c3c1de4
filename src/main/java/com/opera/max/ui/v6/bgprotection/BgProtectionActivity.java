/*
 * Lists the guard apps that GuardAppManager currently marks visible, with system entries first,
 * then a divider row, then third-party entries, and opens BgProtectionGuideActivity for a tapped
 * app. onCreate builds the rows with reloadAppList and then registers the activity as the
 * manager's listener. After that, every change notification rebuilds the rows and refreshes the
 * adapter. The adapter holds the same ArrayList as the activity, so rebuilding that list in place
 * is enough for the list view to show the new rows. onDestroy unregisters the listener and
 * triggers a BgDataRestrictionManager refresh.
 */
package com.opera.max.ui.v6.bgprotection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.opera.max.BoostApplication;
import com.opera.max.ui.v2.ActivityHelper;
import com.opera.max.ui.v2.BaseActivity;
import com.opera.max.ui.v6.bgprotection.GuardAppManager.AppInfo;
import com.opera.max.ui.v6.bgprotection.GuardAppManager.GuardAppListener;
import com.opera.max.util.ThemeColors;
import com.opera.max.ui.cache.AppIconProvider;
import com.opera.max.web.ApplicationManager;
import com.opera.max.web.BgDataRestrictionManager;
import com.drarino.max.R;

import java.util.ArrayList;

public class BgProtectionActivity extends BaseActivity
        implements GuardAppListener {

    private GuardAppAdapter adapter;
    private TextView emptyView;
    private ListView guardAppList;
    /**
     * Static, so each onCreate replaces the provider that every instance's adapter uses to load
     * row icons.
     */
    private static AppIconProvider iconLoader ;
    private ApplicationManager appStats;
    /**
     * Shared by reference with GuardAppAdapter, so reloadAppList must clear and refill this list
     * rather than assign a new one.
     */
    private ArrayList<ListItem> items = new ArrayList<>();

    /**
     * The start animation is applied only when the caller is an Activity, because an application
     * context has no window to animate.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, BgProtectionActivity.class));
        if (context instanceof Activity) {
            ActivityHelper.animateStart((Activity) context);
        }
    }

    @Override
    public void onGuardAppsChanged() {
        // The rows are rebuilt before the adapter is notified. The adapter can still be null here
        // because onCreate registers the listener before it creates the adapter.
        reloadAppList();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v6_activity_bg_protection);
        setupToolbar();
        appStats = ApplicationManager.getInstance(this);
        iconLoader = new AppIconProvider(this, 20);
        guardAppList = (ListView) findViewById(R.id.guard_app_list);
        emptyView = (TextView) findViewById(R.id.guard_app_empty);
        // Filled before the adapter exists, so the first layout already shows the current apps and
        // the empty view only when both lists are empty.
        reloadAppList();
        GuardAppManager.getInstance().setListener(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = inflater.inflate(R.layout.v6_guard_app_item_header, guardAppList, false);
        // The header is added before setAdapter, so the ListView wraps the adapter and its
        // positions run one ahead of the indexes in items.
        guardAppList.addHeaderView(header);
        adapter = new GuardAppAdapter(this, items);
        guardAppList.setAdapter(adapter);
        guardAppList.setEmptyView(emptyView);
        guardAppList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // parent.getAdapter() is the header-wrapping adapter, so position 0 returns the
                // header's data, which is null here because addHeaderView was called without data.
                // Position n from 1 up maps to items[n - 1].
                ListItem item =(ListItem)parent.getAdapter().getItem(position);
                // the divider row carries no app
                if(item!=null && item.info!=null){
                    BgProtectionGuideActivity.start(BgProtectionActivity.this, item.info, item.label);
                }
            }
        });
    }

    /**
     * The home button is enabled here, and onOptionsItemSelected handles it by finishing.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.v2_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.v6_bgprotection_title);
        applyThemeColors(getPrimaryColor(), getAccentColor());
    }

    private int getAccentColor() {
        return ThemeColors.ACCENT;
    }

    private int getPrimaryColor() {
        return ThemeColors.PRIMARY;
    }

    private void applyThemeColors(int primaryColor, int accentColor) {
        ActivityHelper.applyColors(this, accentColor, primaryColor);
    }

    /**
     * Each label is the entry's own name if it is non-empty, otherwise the ApplicationManager
     * label for the package, otherwise the package name. For example, an entry with an empty name
     * whose package has no cached record is shown by its package name.
     */
    private void reloadAppList() {
        ArrayList<AppInfo> list = GuardAppManager.getInstance().getVisibleSystemApps();
        ArrayList<ListItem> systemItems = new ArrayList<>();
        if (!list.isEmpty()) {
            for (AppInfo info : list) {
                com.opera.max.web.AppInfo cache = appStats.getAppInfo(info.packageName, 0);
                systemItems.add(new ListItem(0, info, !TextUtils.isEmpty(info.name) ? info.name :
                        cache != null ? cache.getLabel() : info.packageName));
            }
        }
        ArrayList<ListItem> thirdPartyItems = new ArrayList<>();
        list = GuardAppManager.getInstance().getVisibleThirdPartyApps();
        if (!list.isEmpty()) {
            for (AppInfo info : list) {
                com.opera.max.web.AppInfo cache = appStats.getAppInfo(info.packageName, 0);
                thirdPartyItems.add(new ListItem(0, info, !TextUtils.isEmpty(info.name) ? info.name :
                        cache != null ? cache.getLabel() : info.packageName));
            }
        }
        // With 2 visible system apps and 3 third-party apps, items ends up with 6 rows and the
        // divider at index 2. With no system apps, no divider is added and only the third-party
        // rows remain.
        items.clear();
        if (!systemItems.isEmpty()) {
            items.addAll(systemItems);
            items.add(new ListItem(1, null, null));
        }
        items.addAll(thirdPartyItems);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before super.onDestroy. removeListener clears the slot only if
        // it still holds this instance, so a newer registration survives.
        GuardAppManager.getInstance().removeListener(this);
        super.onDestroy();
        // Runs after the screen is torn down and goes through the application context, so it does
        // not depend on this activity.
        BgDataRestrictionManager.getInstance(BoostApplication.getAppContext()).refresh(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The toolbar's up arrow finishes the activity like a back press, and every other item
        // falls through to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void finish() {
        // The finish animation is applied after super.finish, so it covers this activity leaving.
        super.finish();
        ActivityHelper.animateFinish(this);
    }

    /**
     * Uses two row types: type 0 is an app row bound through a ViewHolder, and type 1 is an
     * unbound divider.
     */
    private class GuardAppAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private ArrayList<ListItem> items;

        GuardAppAdapter(Context context, ArrayList<ListItem> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getItemViewType(int position) {
            // The types stored in ListItem must stay within 0..1, because getViewTypeCount reports
            // 2 and the ListView recycles views per type.
            return getAppItem(position).type;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ListItem getItem(int position) {
            return getAppItem(position);
        }

        public ListItem getAppItem(int position) {
            return items.get(position);
        }

        /**
         * Returns the ApplicationManager id for the row's package, or 0 for the divider or an
         * unknown package. getView narrows this value to an int uid for icon loading.
         */
        @Override
        public long getItemId(int position) {
            ListItem item = items.get(position);
            if (item.info == null) {
                return 0;
            }
            String packageName = item.info.packageName;
            com.opera.max.web.AppInfo appInfo = appStats.getAppInfo(packageName, 0);
            return (appInfo == null) ? 0 : appInfo.getId();
        }

        /**
         * The ListView hands back only recycled views of the same type, so a new view is inflated
         * only when convertView is null. Only app rows need binding.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View viewToUse = convertView;
            if(viewToUse == null){
                switch (getItemViewType(position)){
                    case 0:
                        viewToUse = inflater.inflate(R.layout.v6_guard_app_item,parent,false);
                        break;
                    case 1:
                        viewToUse = inflater.inflate(R.layout.v6_guard_app_item_div,parent,false);
                        break;
                }
            }
            if (getItemViewType(position) == 0) {
                ViewHolder holder = getHolder(viewToUse);
                ListItem item = getAppItem(position);
                int uid = (int) getItemId(position);
                // The row text is the guide-title string formatted with the row's label, not the
                // bare label.
                String app_name_guide = getString(R.string.v6_bgprotection_guide_title,item.label);
                holder.nameView.setText(app_name_guide);
                holder.iconView.setImageDrawable(iconLoader.loadIcon(uid));
            }
            return viewToUse;
        }

        /**
         * The ViewHolder constructor tags the view with itself, so a recycled row reuses its
         * holder and findViewById runs once per inflated view.
         */
        private ViewHolder getHolder(View viewToUse){
            return ((viewToUse.getTag() != null))?(ViewHolder)viewToUse.getTag():new ViewHolder(viewToUse);
        }

        private class ViewHolder {
            public TextView nameView;
            public ImageView iconView;

            ViewHolder(View viewToUse) {
                this.nameView = (TextView) viewToUse.findViewById(R.id.guard_app_name);
                this.iconView = (ImageView) viewToUse.findViewById(R.id.guard_app_icon);
                viewToUse.setTag(this);
            }
        }
    }
    /**
     * Type 0 rows carry an app entry and its resolved label. The type 1 divider has both set to
     * null, which the click handler relies on to ignore it.
     */
    public static class ListItem{
        public final int type;
        public final AppInfo info;
        public final String label;

        public ListItem(int type,AppInfo info,String label){
            this.type=type;
            this.info=info;
            this.label=label;
        }
    }
}
