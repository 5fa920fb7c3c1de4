/*
 * Base for screens that show pages in a ViewPager under a toolbar. Subclasses supply the layout,
 * the toolbar setup, the page list, each page fragment and each page's analytics event. onCreate
 * wires the pager to these hooks and reports an analytics event for every page shown. The class
 * tracks whether the summary is expanded and whether the screen is between onResume and onPause.
 * It also runs VPN approval: requestVpnApproval either turns saving on at once or starts the
 * system dialog, whose result comes back to onActivityResult.
 */
package com.opera.max.ui.v6;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.opera.max.core.web.SavingController;
import com.opera.max.core.web.VpnUtils;
import com.opera.max.ui.v2.ActivityHelper;
import com.opera.max.ui.v2.PreferenceVisibility;
import com.opera.max.util.Analytics;
import com.opera.max.web.ConnectionManager2;
import com.drarino.max.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The v2 home's screen base: its layout with a toolbar, pages in a pager (R.id.v2_pager), the
 * savings summary (R.id.v2_summary) that can be expanded, and VPN approval for connecting.
 */
public abstract class BaseActivity extends ConnectionManager2.BaseActivity {
    /**
     * Links startActivityForResult in requestVpnApproval to the check in onActivityResult; results
     * for any other request code are left to the superclass.
     */
    private static final int REQUEST_VPN_APPROVAL = 1001;

    private ViewPager pager;
    private boolean summaryExpanded;
    private boolean foreground;
    private Object connectEntry;

    protected abstract int getLayoutId();

    protected abstract void setupToolbar();

    protected abstract List getPageIds();

    protected abstract Fragment createPage(int position);

    protected abstract View createPageTab(int position);

    protected abstract boolean isTopLevel();

    protected abstract Analytics.AnalyticsSource getPageAnalyticsEvent(int position);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before setupToolbar and findViewById, since both look up
        // views in this layout.
        setContentView(getLayoutId());
        setupToolbar();
        pager = (ViewPager) findViewById(R.id.v2_pager);
        // A layout without R.id.v2_pager is allowed; then no adapter is set and no page is
        // reported.
        if (pager != null) {
            pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return createPage(position);
                }

                @Override
                public int getCount() {
                    // Asks getPageIds on every call, so the list's size must match the positions
                    // that createPage can build.
                    return getPageIds().size();
                }
            });
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    reportPage(position);
                }
            });
            // Reported by hand because ViewPager does not call onPageSelected for the page it
            // opens on.
            reportPage(0);
        }
        applyStatusBarColor(getResources().getColor(R.color.v2_drawer_header_color_disconnected));
    }

    /**
     * A null event from the subclass means the page is not reported.
     */
    private void reportPage(int position) {
        Analytics.AnalyticsSource event = getPageAnalyticsEvent(position);
        if (event != null) {
            Analytics.report(getApplicationContext(), event);
        }
    }

    protected void setToolbar(Toolbar toolbar) {
        ActivityHelper.setToolbar(this, toolbar);
        if (getSupportActionBar() != null) {
            // The up arrow shows only on screens that are not top level. It is skipped when no
            // action bar was set.
            getSupportActionBar().setDisplayHomeAsUpEnabled(!isTopLevel());
        }
    }

    protected void applyStatusBarColor(int statusBarColor) {
        ActivityHelper.setStatusBarColor(this, statusBarColor);
    }

    protected View getContentRoot() {
        return findViewById(android.R.id.content);
    }

    protected boolean hasMainPage() {
        return pager != null && !getPageIds().isEmpty();
    }

    protected void selectPage(int position, boolean smooth) {
        // Positions outside the page list are ignored; with three page ids, position 3 or -1
        // changes nothing.
        if (pager != null && position >= 0 && position < getPageIds().size()) {
            pager.setCurrentItem(position, smooth);
        }
    }

    /** Shows (expanded) or hides the savings summary. */
    protected void setSummaryExpanded(boolean expanded, boolean animate) {
        // The flag is kept even when the layout has no summary view, so shouldShowSummary still
        // returns what was last asked.
        summaryExpanded = expanded;
        View summary = findViewById(R.id.v2_summary);
        if (summary != null) {
            summary.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }

    protected boolean shouldShowSummary() {
        return summaryExpanded;
    }

    /** Brings the savings summary into view. */
    protected void showSummary() {
        setSummaryExpanded(true, true);
        View summary = findViewById(R.id.v2_summary);
        if (summary != null) {
            // Requested after the summary becomes VISIBLE, because a GONE view cannot take focus.
            summary.requestFocus();
        }
    }

    protected boolean isForeground() {
        return foreground;
    }

    /** Records the entry point (a DisconnectEvent.DrawerEntry) of the next connection. */
    protected void setConnectEntry(Object entry) {
        connectEntry = entry;
    }

    /** Whether the VPN still needs the user's approval and the screen can ask for it. */
    protected boolean canRequestVpnApproval() {
        // Returns false while the screen is finishing, so no system dialog is started over a
        // closing screen.
        return !isFinishing() && VpnUtils.needsVpnPermission(this);
    }

    /** Asks the system for VPN approval; saving is turned on once it is given. */
    protected void requestVpnApproval(Object mode) throws ConnectionManager2.ConnectionFailedException {
        // prepare returns null when the VPN is already approved, so saving is turned on without
        // asking.
        Intent intent = VpnService.prepare(this);
        if (intent == null) {
            SavingController.setSaving(this, true);
            return;
        }
        try {
            startActivityForResult(intent, REQUEST_VPN_APPROVAL);
        } catch (ActivityNotFoundException e) {
            // Turns the missing-dialog case into the connection failure that callers already
            // handle, keeping the message.
            throw new ConnectionManager2.ConnectionFailedException(e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refusal (any result other than RESULT_OK) leaves saving as it was.
        if (requestCode == REQUEST_VPN_APPROVAL && resultCode == RESULT_OK) {
            SavingController.setSaving(this, true);
        }
    }

    /** Tells the screen's fragments that implement PreferenceVisibility.Listener what happened. */
    protected void dispatchVisibility(PreferenceVisibility.VisibilityEvent event) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // A null entry in the fragment list fails instanceof and is skipped.
            if (fragment instanceof PreferenceVisibility.Listener) {
                ((PreferenceVisibility.Listener) fragment).onVisibilityChanged(event);
            }
        }
    }

    protected Map getAnalyticsParams() {
        // A new, empty map on each call, for subclasses to add to.
        return new HashMap();
    }

    @Override
    protected void onResume() {
        super.onResume();
        foreground = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so isForeground is already false while the pause runs.
        foreground = false;
        super.onPause();
    }
}
