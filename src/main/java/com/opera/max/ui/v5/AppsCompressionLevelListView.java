/*
 * Shows installed apps ranked by mobile data saving, with a tail of apps that have no saving that
 * can be expanded or collapsed. onFinishInflate wires the app-manager listener, the adapter, the
 * row click that toggles the tail and the header callbacks, then opens a recent-stats request.
 * onAttachedToWindow and onDetachedFromWindow enable, disable or close those sources, so inflation
 * must come before attachment. Each stats update refills statsById, which the savings getters and
 * comparators read. refreshList rebuilds the rows through buildList and pushes rows and expand
 * state to the adapter; AppSettings changes and header events also trigger it.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import com.opera.max.core.AppSettings;
import com.opera.max.core.util.ObjectPool;
import com.opera.max.core.util.UsageEntrance;
import com.opera.max.core.util.UsageTracker;
import com.opera.max.core.util.StringUtils;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.CompressionSettings;
import com.opera.max.core.web.AppEventType;
import com.opera.max.web.AppInfo;
import com.opera.max.core.web.AppStats;
import com.opera.max.core.web.AppStatsFilter;
import com.opera.max.web.PackageStatsListener;
import com.opera.max.web.ApplicationManager;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.NetworkType;
import com.opera.max.core.web.RefreshCallback;
import com.opera.max.core.web.StatsListener;
import com.opera.max.core.web.StatsRefreshListener;
import com.opera.max.core.web.StatsRequest;
import com.opera.max.core.web.StatsUpdate;
import com.opera.max.custom_views.ListViewEx;
import com.opera.max.ui.cache.AppIconProvider;
import com.drarino.max.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class AppsCompressionLevelListView extends ListViewEx implements RefreshCallback, ViewHost, ListDataSource, Observer {
    private PackageStatsListener appManagerListener;
    private ApplicationManager applicationManager;
    private AppsListAdapter adapter;
    private StatsRequest recentStats;
    private boolean shown;
    private AppsCompressionLevelHeader header;
    private DataUsageTimelines webStatsManager;
    AppIconProvider appCountListener;
    int compressLevel;
    /**
     * Latest stats keyed by uid, rebuilt as a whole by refreshStats; a uid with no entry reads as
     * zero saving in both getters.
     */
    private final SparseArray<AppStats> statsById = new SparseArray<>();
    /**
     * Carries the previous state into buildList, which decides the next state from it, so a user's
     * expand or collapse survives refreshes.
     */
    ExpandState expandState = ExpandState.EMPTY;
    ObjectPool pool = new ObjectPool();

    private static final int RECENT = 0;
    private static final int SAVINGS = 1;

    /**
     * Orders apps by descending recent saving, with ties broken by name; for savings of 500 and
     * 200 it returns -1, placing the 500 app first.
     */
    Comparator<AppInfo> recentSortComparator = new Comparator() {

        @Override
        public final
        int compare(Object first, Object second) {
            AppInfo appInfo = (AppInfo) first;
            AppInfo otherAppInfo = (AppInfo) second;
            long value = getRecentSaving(appInfo.getUid());
            long otherValue = getRecentSaving(otherAppInfo.getUid());
            return value == otherValue ? StringUtils.compare(appInfo.getName(), otherAppInfo.getName()) : (value < otherValue ? 1 : -1);
        }
    };

    /**
     * Same ordering as recentSortComparator, but by total saving instead of recent saving.
     */
    Comparator<AppInfo> savingSortComparator = new Comparator() {
        @Override
        public final int compare(Object first, Object second) {
            AppInfo appInfo = (AppInfo) first;
            AppInfo otherAppInfo = (AppInfo) second;
            long value = getTotalSaving(appInfo.getUid());
            long otherValue = getTotalSaving(otherAppInfo.getUid());
            return value == otherValue ? StringUtils.compare(appInfo.getName(), otherAppInfo.getName()) : (value < otherValue ? 1 : -1);
        }
    };

    View.OnClickListener appDetailsClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Clicked views must carry their AppInfo as tag; the details screen opens for that app
            // at the current time, with traffic ranking as the entrance.
            AppInfo appInfo = (AppInfo) v.getTag();
            AppDetailsActivity.start(getContext(), appInfo.getId(), System.currentTimeMillis(), false, UsageEntrance.TRAFFIC_RANKING);
        }
    };
    final ResetListener resetListener;

    // Stored compression levels are one-based; the list works with zero-based levels.
    static int getCompressionLevel(AppInfo app) {
        return CompressionSettings.getLevel(app) - 1;
    }

    static void setCompressionLevel(AppInfo app, int level) {
        // Writes and tracks only on a real change, converting back to one-based, so a chosen level
        // 1 is stored as 2.
        if (level != CompressionSettings.getLevel(app) - 1) {
            CompressionSettings.setLevel(level + 1, app);
            UsageTracker.trackCompressLevel(level, app.getName());
        }
    }

    @Override
    public final void setImage(int uid, Drawable drawable) {
        int headerViewsCount = getHeaderViewsCount();
        int firstVisiblePosition = getFirstVisiblePosition();
        int lastVisiblePosition = getLastVisiblePosition();
        int position = firstVisiblePosition;
        while (position <= lastVisiblePosition) {
            // List positions below the header count belong to header views and have no adapter
            // item, so they are skipped before converting to an adapter position.
            if (position >= headerViewsCount) {
                int adapterPosition = position - headerViewsCount;
                // View type 0 marks app rows; other types, such as the more button, carry no
                // AppInfo.
                if (adapter.getItemViewType(adapterPosition) == 0) {
                    AppInfo appInfo = (AppInfo) adapter.getItem(adapterPosition);
                    if (appInfo != null && appInfo.getUid() == uid) {
                        // getChildAt indexes only visible children, hence the offset from the
                        // first visible position.
                        ItemViewHolder appItemHolder = (ItemViewHolder) getChildAt(position - firstVisiblePosition).getTag();
                        if (appItemHolder != null
                            && appItemHolder.icon != null) {
                            appItemHolder.icon.setImageDrawable(drawable);
                        }
                        // Stops at the first match, so only one row per uid is updated.
                        return;
                    }
                }
            }
            position++;
        }
    }


    @Override
    public View getView() {
        return this;
    }

    public AppsCompressionLevelListView(Context context) {
        super(context);
        resetListener = new ResetListener(this);
    }

    public AppsCompressionLevelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetListener = new ResetListener(this);
    }

    public AppsCompressionLevelListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetListener = new ResetListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        applicationManager = ApplicationManager.getInstance();
        webStatsManager = DataUsageTimelines.getInstance(getContext());
        // The hosting context must be AppControlCompressionLevelActivity; any other context makes
        // this cast throw.
        appCountListener = ((AppControlCompressionLevelActivity) getContext()).getAppIconProvider();

        getContext();
        appManagerListener = new PackageStatsListener() {

            @Override
            public void onManagerChanged(ApplicationManager manager) {
                refreshList();
            }
        };

        adapter = new AppsListAdapter(this);

        setAdapter(adapter);

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the more row toggles the tail, and only between COLLAPSED and EXPANDED;
                // EMPTY, FORCED_EXPANDED and NOTHING_TO_EXPAND ignore the click.
                if (view.getId() == R.id.btnMore) {
                    ExpandState state = expandState;
                    if (state == ExpandState.COLLAPSED || state == ExpandState.EXPANDED) {
                        expandState = (expandState == ExpandState.COLLAPSED ? ExpandState.EXPANDED : ExpandState.COLLAPSED);
                        refreshList();
                    }
                }
            }
        });

        // shown is still false here, so the request starts disabled and no list is built until
        // attachment.
        getRecentStats();

        header = (AppsCompressionLevelHeader) getHeaderView();

        header.setSortModeChangeListener(new SortModeChangeListener() {

            @Override
            public final void onSortModeChanged() {
                refreshList();
            }
        });
        header.setCompressLevelListener(new CompressLevelListener() {

            @Override
            public void onCompressLevelChanged(int level) {
                // Rebuilds only when the changed level is the one this list currently shows.
                if (level == compressLevel) {
                    refreshList();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppSettings.getInstance().addObserver(this);
        // Read before SHOW so the first rebuild already uses the selected level.
        compressLevel = AppSettings.getInstance().getSelectedLevel();
        handleVisibility(AppEventType.SHOW);
    }

    @Override
    protected void onDetachedFromWindow() {
        handleVisibility(AppEventType.REMOVE);
        AppSettings.getInstance().deleteObserver(this);
        resetListener.items.clear();
        super.onDetachedFromWindow();
    }

    /**
     * Closes any previous request before opening a new one, so at most one stays open; its refresh
     * listener repeats this whole call for a fresh request.
     */
    final void getRecentStats() {
        if (recentStats != null) {
            recentStats.close();
        }
        recentStats = webStatsManager.requestStats(TimeSpan.recent(),
            AppStatsFilter.forAllApps(NetworkType.MOBILE), new StatsListener() {
                @Override
                public final void onStatsUpdated(StatsUpdate update) {
                    // refreshStats returns false until the request has loaded, so updates before
                    // then leave the list alone.
                    if (refreshStats()) {
                        if (resetListener != null) {
                            resetListener.reset();
                        }
                        refreshList();
                    }
                }
            });
        recentStats.setRefreshListener(new StatsRefreshListener() {
            @Override
            public final void onRefresh() {
                getRecentStats();
            }
        });
        // Enabled state follows visibility; when shown and already loaded, the list is rebuilt
        // immediately.
        recentStats.setEnabled(shown);
        if (shown && refreshStats()) {
            refreshList();
        }
    }

    final boolean refreshStats() {
        boolean b = false;
        // When not loaded, the old map stays as it was and false is returned.
        if (recentStats.isLoaded()) {
            List<AppStats> appStats = recentStats.getStats();
            statsById.clear();
            for (AppStats stats : appStats) {
                statsById.put(stats.getUid(), stats);
            }
            b = true;
        }
        return b;
    }

    @Override
    public final long getRecentSaving(int uid) {
        AppStats stats = statsById.get(uid);
        return stats == null ? 0L : stats.getRecentSaving();
    }

    @Override
    public final long getTotalSaving(int uid) {
        AppStats stats = statsById.get(uid);
        return stats == null ? 0L : stats.getTotalSaving();
    }

    private void handleVisibility(AppEventType eventType) {
        // HIDE only pauses the sources, while REMOVE unregisters and closes the stats request.
        switch (eventType) {
            case SHOW:
                shown = true;
                appManagerListener.register();
                recentStats.setEnabled(true);
                refreshStats();
                adapter.notifyDataSetChanged();
                break;
            case HIDE:
                shown = false;
                appManagerListener.unregister();
                recentStats.setEnabled(false);
                break;
            case REMOVE:
                appManagerListener.unregister();
                recentStats.close();
                break;
            default:
                break;
        }
    }

    /**
     * Fills apps in display order and returns the new expand state. In recent mode, apps split
     * into those with recent saving, those with traffic but no recent saving, and the rest; in
     * savings mode, into those with total saving and the rest; any other mode puts every app in
     * the rest.
     */
    private ExpandState buildList(List<AppInfo> apps, ExpandState expandState) {
        int sortType = header == null ? RECENT : header.getCurrentSortField();
        Set<AppInfo> appInfoList = applicationManager.getApps();

        List<AppInfo> recentAppList = new ArrayList<>();
        List<AppInfo> notRecentAppList = new ArrayList<>();
        List<AppInfo> unselectedList = new ArrayList<>();

        if (sortType == RECENT) {
            for (AppInfo app : appInfoList) {
                if (getRecentSaving(app.getUid()) > 0L) {
                    recentAppList.add(app);
                } else if (this.webStatsManager.hasTraffic(app.getTrafficKey())) {
                    notRecentAppList.add(app);
                } else {
                    unselectedList.add(app);
                }
            }

            Collections.sort(recentAppList, recentSortComparator);
            Collections.sort(notRecentAppList, pool);
        } else if (sortType == SAVINGS) {
            for (AppInfo app : appInfoList) {
                if (getTotalSaving(app.getUid()) > 0L) {
                    recentAppList.add(app);
                } else {
                    unselectedList.add(app);
                }
            }

            Collections.sort(recentAppList, savingSortComparator);
        } else {
            for (AppInfo app : appInfoList) {
                unselectedList.add(app);
            }
        }

        Collections.sort(unselectedList, pool);

        for (AppInfo app : recentAppList) {
            apps.add(app);
        }

        for (AppInfo app : notRecentAppList) {
            apps.add(app);
        }

        // Tops the visible part up to 10 rows from the rest; with 3 saving apps, 2 traffic apps
        // and 20 others, 5 are moved up and 15 stay in the tail.
        while (apps.size() < 10 && unselectedList.size() > 0) {
            apps.add(unselectedList.remove(0));
        }

        // The count passed on excludes the tail, which is appended later.
        appCountListener.onAppCountChanged(apps.size());

        // No visible rows give EMPTY, or FORCED_EXPANDED when a tail exists; an empty tail gives
        // NOTHING_TO_EXPAND; otherwise EMPTY and NOTHING_TO_EXPAND become COLLAPSED,
        // FORCED_EXPANDED becomes EXPANDED, and a user's choice is kept.
        if (apps.isEmpty()) {
            if (unselectedList.isEmpty()) {
                expandState = ExpandState.EMPTY;
            } else {
                expandState = ExpandState.FORCED_EXPANDED;
            }
        } else if (unselectedList.isEmpty()) {
            expandState = ExpandState.NOTHING_TO_EXPAND;
        } else {
            switch (expandState) {
                case EMPTY:
                case NOTHING_TO_EXPAND:
                    expandState = ExpandState.COLLAPSED;
                    break;
                case FORCED_EXPANDED:
                    expandState = ExpandState.EXPANDED;
                    break;
                default:
                    break;
            }
        }

        // The tail rows are added only in the expanded states; in COLLAPSED they are left out.
        if (expandState == ExpandState.EXPANDED || expandState == ExpandState.FORCED_EXPANDED) {
            Collections.sort(unselectedList, pool);
            for (AppInfo app : unselectedList) {
                apps.add(app);
            }
        }

        return expandState;
    }

    final void refreshList() {
        compressLevel = AppSettings.getInstance().getSelectedLevel();
        ArrayList<AppInfo> apps = new ArrayList<>();
        expandState = buildList(apps, expandState);
        adapter.setItems(apps, expandState);
        // The header shows the total number of installed apps, not the number of rows.
        header.setAppCount(applicationManager.getApps().size());
    }

    @Override
    public void update(Observable observable, Object data) {
        refreshList();
    }
}
