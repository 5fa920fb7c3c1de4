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
 * Loads the used and saved bytes per day of one app, or of all apps, over the span the
 * ChartSettings give, on the networks the user chose to count. Loads run on a background thread;
 * the listener hears of each result on the main thread and reads it from results. While shown
 * the loader reloads whenever the store changes; while hidden it only remembers that it is out of
 * date.
 */
public class SavingsLoader implements InvalidationListener {
    private static final String TAG = "SavingsLoader";

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The id of the app whose traffic is loaded; AppStatsFilter.ALL_APPS, the default, loads that
     * of all apps.
     */
    public int month = AppStatsFilter.ALL_APPS;

    /**
     * The last loaded days, oldest first; days without traffic are left out. Empty before the
     * first load.
     */
    public List<DayStats> results = Collections.emptyList();

    private final Context context;
    private final ChartSettings settings;
    private final LoadListener listener;
    private final DataUsageTimelines timelines;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean active;
    private boolean removed;
    private boolean outdated = true;
    /** Incremented by each load, so only the newest result is applied. */
    private int generation;

    public SavingsLoader(Context context, ChartSettings settings, LoadListener listener) {
        this.context = context.getApplicationContext();
        this.settings = settings;
        this.listener = listener;
        this.timelines = DataUsageTimelines.getInstance(this.context);
    }

    /**
     * Sets the app whose traffic the next load reads; see {@link #month}.
     */
    public void setMonth(int appId) {
        if (month != appId) {
            month = appId;
            outdated = true;
        }
    }

    /**
     * Loads now, whether shown or not.
     */
    public void load() {
        if (!removed) {
            reload();
        }
    }

    /**
     * SHOW follows the store, reloading when it changed meanwhile; HIDE stops following it;
     * REMOVE releases the loader for good.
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
        }
    }

    private void reload() {
        final TimeSpan span = settings.getTimeSpan();
        if (span == null) {
            return;
        }
        outdated = false;
        final int loadGeneration = ++generation;
        NetworkType network = AppManager.getInstance(context).getTrafficFilter();
        final AppStatsFilter filter = month == AppStatsFilter.ALL_APPS
                ? AppStatsFilter.forAllApps(network) : AppStatsFilter.forApp(month, network);
        executor.execute(new Runnable() {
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
                        listener.onLoaded();
                    }
                });
            }
        });
    }
}
