package com.opera.max.core.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.opera.max.core.AppManager;
import com.opera.max.core.util.ChartSettings;
import com.opera.max.core.util.TimeSpan;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads per-app traffic for a chart from the statistics store: all apps over the span the
 * ChartSettings give, on the networks the user chose to count. Loads run on a background thread
 * and the listener hears of each result on the main thread. While active the controller reloads
 * whenever the store changes; while inactive it only remembers that it is out of date.
 */
public class ChartController implements InvalidationListener {
    private static final ExecutorService loader = Executors.newSingleThreadExecutor();

    private final Context context;
    private final ChartSettings settings;
    private final ChartListener listener;
    private final DataUsageTimelines timelines;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private List<AppUsage> appUsages = Collections.emptyList();
    private boolean active;
    private boolean removed;
    private boolean outdated = true;
    /** Incremented by each load, so only the newest result is applied. */
    private int generation;

    public ChartController(Context context, ChartSettings settings, ChartListener listener) {
        this.context = context.getApplicationContext();
        this.settings = settings;
        this.listener = listener;
        this.timelines = DataUsageTimelines.getInstance(this.context);
    }

    /** Makes the first load. */
    public void start() {
        if (!removed) {
            reload();
        }
    }

    /**
     * Turns following the store on or off. Turning it on reloads when the store changed in the
     * meantime.
     */
    public void setActive(boolean active) {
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

    /** SHOW activates, HIDE deactivates, REMOVE releases the controller for good. */
    public void handleEvent(AppEventType event) {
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

    /** Same as {@link #handleEvent}. */
    public void onEvent(AppEventType event) {
        handleEvent(event);
    }

    /** The last loaded traffic per app, largest total first; empty before the first load. */
    public List<AppUsage> getAppUsages() {
        return appUsages;
    }

    @Override
    public void onInvalidated() {
        outdated = true;
        if (active) {
            reload();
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
                final List<AppUsage> result = timelines.queryApps(span.getStart(), span.getEnd(),
                        filter);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (removed || loadGeneration != generation) {
                            return;
                        }
                        appUsages = Collections.unmodifiableList(result);
                        listener.onDataChanged();
                        listener.onChartDataLoaded();
                    }
                });
            }
        });
    }
}
