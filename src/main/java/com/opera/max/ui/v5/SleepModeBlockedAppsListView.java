/*
 * A list of installed apps for sleep mode, ordered by recent mobile data use and then by blocked
 * status. After inflation it creates the adapter and a query for recent mobile stats. The hosting
 * activity then drives it through onStateChanged: SHOW enables the query, HIDE disables it and
 * REMOVE closes it. Each time loaded stats are copied into statsByUid, the list is rebuilt from
 * ApplicationManager. It is also rebuilt when the app set changes while the view is attached to a
 * window.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.opera.max.custom_views.ListViewEx;
import com.opera.max.interop.ApplicationListener;
import com.opera.max.core.web.AppEventType;
import com.opera.max.core.web.AppStats;
import com.opera.max.core.web.AppStatsFilter;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.NetworkType;
import com.opera.max.core.web.RefreshCallback;
import com.opera.max.core.web.StatsRequest;
import com.opera.max.core.util.ObjectPool;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;
import com.opera.max.ui.cache.AppIconProvider;
import com.opera.max.web.PackageStatsListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class SleepModeBlockedAppsListView
extends ListViewEx
implements ApplicationListener, RefreshCallback {

    private SleepModeAppsAdapter adapter;
    AppIconProvider activityCallback;
    private ApplicationManager appManager;
    private PackageStatsListener statsListener;
    private StatsRequest statsQuery;
    private DataUsageTimelines statsManager;
    private boolean statsRequested;
    /**
     * Per-uid results from the last loaded query. A uid that is missing here counts as zero bytes
     * when the apps are grouped and ordered.
     */
    final SparseArray<AppStats> statsByUid = new SparseArray<AppStats>();

    /**
     * Static accessors for other classes in this package. Both return 0 for a uid that has no
     * stats.
     */
    static long bytesForUid(SleepModeBlockedAppsListView view, int uid) {
        return view.getBytesForUid(uid);
    }

    static long otherBytesForUid(SleepModeBlockedAppsListView view, int uid) {
        AppStats stats = view.statsByUid.get(uid);
        return stats == null ? 0 : stats.getOtherBytes();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        appManager = ApplicationManager.getInstance();
        statsManager = DataUsageTimelines.getInstance(getContext());
        // Requires the view to be inflated inside AppControlSleepModeActivity after that activity
        // has created its provider. In any other host the cast throws.
        activityCallback = ((AppControlSleepModeActivity) getContext()).getDataTracker();

        adapter = new SleepModeAppsAdapter(this, getContext());
        this.setAdapter(adapter);

        getContext();
        statsListener = new SleepModeNetworkMonitor(this);
        // The query is built at once, but it stays disabled because statsRequested remains false
        // until the first SHOW.
        getRecentStats();
    }

    /**
     * Any previous query is closed first, so at most one is open at a time. The new query takes
     * the current statsRequested flag. If it is already loaded while requested, the list is
     * rebuilt immediately instead of waiting for a callback.
     */
    final void getRecentStats() {
        if (statsQuery != null) {
            statsQuery.close();
        }

        AppStatsFilter queryParameters = AppStatsFilter.forAllApps(NetworkType.MOBILE);

        statsQuery = statsManager.requestStats(TimeSpan.recent(), queryParameters, new StatsQueryCallback(this));
        statsQuery.setRefreshListener(new StatsUpdateListener(this));
        statsQuery.setEnabled(statsRequested);

        if (statsRequested) {
            if (populateStats()) {
                refreshAppList();
            }
        }
    }

    /**
     * Returns false and leaves statsByUid untouched while the query has not loaded, so the list
     * keeps its previous contents. On success the map is cleared before it is filled, so uids that
     * are no longer in the results drop back to zero bytes.
     */
    final boolean populateStats() {
        boolean result = false;

        if (statsQuery.isLoaded()) {
            List<AppStats> appStats = statsQuery.getStats();
            statsByUid.clear();
            for (AppStats stats : appStats) {
                statsByUid.put(stats.getUid(), stats);
            }
            result = true;
        }

        return result;
    }

    /**
     * Needs onFinishInflate to have run first, because every branch uses statsQuery and SHOW and
     * HIDE also use statsListener. REMOVE only closes the query. In an activity, onPause and its
     * HIDE always come before it.
     */
    public final void onStateChanged(AppEventType state) {
        switch (state) {
            case SHOW:
                statsRequested = true;
                statsListener.start();
                statsQuery.setEnabled(true);
                // Loads stats and rebuilds the list when results are already available.
                if (populateStats()) {
                    refreshAppList();
                }
                break;
            case HIDE:
                statsRequested = false;
                statsListener.stop();
                statsQuery.setEnabled(false);
                break;
            case REMOVE:
                statsQuery.close();
                break;
        }
    }

    // Apps with traffic first, then blocked apps, then the rest.
    private List<AppInfo> getAppList() {
        List<AppInfo> appList = new ArrayList<AppInfo>();

        Set<AppInfo> apps = appManager.getApplications();

        List<AppInfo> appsWithTraffic = new ArrayList<AppInfo>();
        List<AppInfo> blockedApps = new ArrayList<AppInfo>();
        List<AppInfo> otherApps = new ArrayList<AppInfo>();

        // Each app goes into exactly one group. Recorded mobile bytes are checked before blocked
        // status, so a blocked app that still used data appears in the traffic group.
        for (AppInfo app : apps) {
            if (getBytesForUid(app.getUid()) > 0) {
                appsWithTraffic.add(app);
            } else {
                if (appManager.getManager(NetworkType.MOBILE, true).isBlocked(app.getId())) {
                    blockedApps.add(app);
                } else {
                    otherApps.add(app);
                }
            }
        }

        // Each group is sorted on its own: traffic apps with TrafficComparator, and the blocked
        // and other groups with an ObjectPool comparator. Sorting therefore never moves an app
        // from one group into another.
        Collections.sort(appsWithTraffic, new TrafficComparator(this));

        for (AppInfo app : appsWithTraffic) {
            appList.add(app);
        }

        Collections.sort(blockedApps, new ObjectPool());
        for (AppInfo app : blockedApps) {
            appList.add(app);
        }

        Collections.sort(otherApps, new ObjectPool());
        for (AppInfo app : otherApps) {
            appList.add(app);
        }

        // Reports the final row count to the activity's provider on every rebuild.
        activityCallback.onAppCountChanged(appList.size());

        return appList;
    }

    /**
     * Uses total bytes, so any bytes recorded in the recent span place the app in the traffic
     * group.
     */
    private long getBytesForUid(int uid) {
        AppStats stats = this.statsByUid.get(uid);
        return stats == null ? 0 : stats.getTotalBytes();
    }

    final void refreshAppList() {
        adapter.setApps(getAppList());
    }

    public Collection<AppInfo> getAllApps() {
        return appManager.getApplications();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The app-change listener is registered only while the view is attached. onDataChanged
        // then rebuilds the list using whatever statsByUid currently holds, even if the query has
        // not loaded yet.
        appManager.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        appManager.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDataChanged() {
        refreshAppList();
    }

    public SleepModeBlockedAppsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SleepModeBlockedAppsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SleepModeBlockedAppsListView(Context context) {
        super(context);
    }
}
