package com.opera.max.core.web;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.opera.max.core.util.TimeSpan;
import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A request for the saved data of each app of a filter, over a span and over all time, read from
 * DataUsageTimelines on a background thread. It loads only while enabled, and tells its
 * StatsListener of each result on the main thread. While enabled it follows the store: a change
 * goes to the StatsRefreshListener, or loads again when there is none. Meant for the main thread.
 */
public final class StatsRequest implements InvalidationListener {
    private static final String TAG = "StatsRequest";
    private static final ExecutorService loader = Executors.newSingleThreadExecutor();

    private final DataUsageTimelines timelines;
    private final TimeSpan span;
    private final AppStatsFilter filter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private StatsListener listener;
    private StatsRefreshListener refreshListener;
    private List<AppStats> stats = Collections.emptyList();
    private boolean loaded;
    private boolean enabled;
    private boolean closed;
    /** Incremented by each load, so only the newest result is applied. */
    private int generation;

    StatsRequest(DataUsageTimelines timelines, TimeSpan span, AppStatsFilter filter,
            StatsListener listener) {
        this.timelines = timelines;
        this.span = span;
        this.filter = filter;
        this.listener = listener;
    }

    public void setRefreshListener(StatsRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setEnabled(boolean enabled) {
        if (closed || this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        if (enabled) {
            timelines.addInvalidationListener(this);
            load();
        } else {
            timelines.removeInvalidationListener(this);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** The apps with saved data or traffic over the span, as last loaded; empty before the first load. */
    public List<AppStats> getStats() {
        return stats;
    }

    /** Ends the request for good; its listeners hear nothing more. */
    public void close() {
        closed = true;
        timelines.removeInvalidationListener(this);
        listener = null;
        refreshListener = null;
    }

    @Override
    public void onInvalidated() {
        if (closed || !enabled) {
            return;
        }
        if (refreshListener != null) {
            refreshListener.onRefresh();
        } else {
            load();
        }
    }

    private void load() {
        final int loadGeneration = ++generation;
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final List<AppStats> result;
                try {
                    result = query();
                } catch (RuntimeException e) {
                    Log.w(TAG, "statistics not loaded", e);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (closed || loadGeneration != generation) {
                            return;
                        }
                        stats = result;
                        loaded = true;
                        if (listener != null) {
                            listener.onStatsUpdated(new StatsUpdate());
                        }
                    }
                });
            }
        });
    }

    /** The store keeps traffic by app id; the apps are told apart here by their Linux uids. */
    private List<AppStats> query() {
        SparseArray<AppUsage> recent = new SparseArray<AppUsage>();
        for (AppUsage usage : timelines.queryApps(span.getStart(), span.getEnd(), filter)) {
            recent.put(usage.getUid(), usage);
        }
        ApplicationManager apps = ApplicationManager.getInstance();
        List<AppStats> result = new ArrayList<AppStats>();
        for (AppUsage total : timelines.queryApps(0, Long.MAX_VALUE, filter)) {
            AppInfo app = apps.getApp(total.getUid());
            AppUsage inSpan = recent.get(total.getUid());
            if (app != null && (total.getSaved() > 0 || inSpan != null)) {
                result.add(new AppStats(app.getUid(), inSpan == null ? 0L : inSpan.getSaved(),
                        total.getSaved(), inSpan == null ? 0L : inSpan.getUsed()));
            }
        }
        return result;
    }
}
