package com.opera.max.core.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.opera.max.core.AppManager;
import com.opera.max.core.util.ChartSettings;
import com.opera.max.core.util.TimeSpan;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the traffic of all apps per day, over the span the ChartSettings give and on the networks
 * the user chose to count, from the statistics store. Loads run on a background thread; the
 * listener hears of each result on the main thread and reads it from results. While shown the
 * host reloads whenever the store changes; while hidden it only remembers that it is out of date.
 */
public class QueryHost implements InvalidationListener {
    private static final String TAG = "QueryHost";

    private static final ExecutorService loader = Executors.newSingleThreadExecutor();

    /**
     * The last loaded days, oldest first; days without traffic are left out. Empty before the
     * first load.
     */
    public List<DayStats> results = Collections.emptyList();

    private final Context context;
    private final ChartSettings settings;
    private final QueryListener listener;
    private final DataUsageTimelines timelines;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean active;
    private boolean removed;
    private boolean outdated = true;
    /** Incremented by each load, so only the newest result is applied. */
    private int generation;

    public QueryHost(Context context, ChartSettings settings, QueryListener listener) {
        this.context = context.getApplicationContext();
        this.settings = settings;
        this.listener = listener;
        this.timelines = DataUsageTimelines.getInstance(this.context);
    }

    /**
     * Makes the first load.
     */
    public void start() {
        if (!removed) {
            reload();
        }
    }

    /**
     * SHOW follows the store, reloading when it changed meanwhile; HIDE stops following it;
     * REMOVE releases the host for good.
     */
    public void onEvent(AppEventType event) {
        switch (event) {
            case SHOW:
                setActive(true);
                break;
            case HIDE:
                setActive(false);
                break;
            case REMOVE:
                setActive(false);
                removed = true;
                break;
        }
    }

    @Override
    public void onInvalidated() {
        outdated = true;
        if (active) {
            reload();
        }
    }

    private void setActive(boolean active) {
        if (removed || this.active == active) {
            return;
        }
        this.active = active;
        if (active) {
            timelines.addInvalidationListener(this);
            if (outdated) {
                reload();
            }
        } else {
            timelines.removeInvalidationListener(this);
            // Changes while hidden are not followed, so the next SHOW loads again.
            outdated = true;
        }
    }

    private void reload() {
        outdated = false;
        final int loadGeneration = ++generation;
        final TimeSpan span = settings.getTimeSpan();
        final AppStatsFilter filter =
                AppStatsFilter.forAllApps(AppManager.getInstance(context).getTrafficFilter());
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final List<DayStats> days;
                try {
                    days = timelines.queryDays(span.getStart(), span.getEnd(), filter);
                } catch (RuntimeException e) {
                    Log.w(TAG, "days not loaded", e);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (removed || loadGeneration != generation) {
                            return;
                        }
                        results = Collections.unmodifiableList(days);
                        listener.onDataChanged();
                    }
                });
            }
        });
    }
}
