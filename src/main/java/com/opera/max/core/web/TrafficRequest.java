package com.opera.max.core.web;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.opera.max.core.util.TimeSpan;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A live request for the used and saved totals of some traffic over a span, read from
 * DataUsageTimelines. It loads on a background thread as soon as it is made and tells its
 * UsageListener of each result on the main thread. While active it follows the store: with auto
 * refresh it loads again after each change, otherwise it tells its InvalidationListener that its
 * result is out of date. An inactive request does not follow the store and loads again when made
 * active. The methods are meant for the main thread.
 */
public class TrafficRequest implements InvalidationListener {
    private static final String TAG = "TrafficRequest";

    private static final ExecutorService loader = Executors.newSingleThreadExecutor();

    private final DataUsageTimelines timelines;
    private final TimeSpan span;
    private final AppStatsFilter filter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UsageListener listener;
    private InvalidationListener invalidationListener;
    private FetchOptions fetchOptions;
    private UsageRecord usage = new UsageRecord(0, 0, 0);
    private boolean loaded;
    private boolean active = true;
    private boolean released;
    private boolean autoRefresh;
    /** Incremented by each load, so only the newest result is applied. */
    private int generation;

    public TrafficRequest(DataUsageTimelines timelines, TimeSpan span, AppStatsFilter filter,
            UsageListener listener) {
        this.timelines = timelines;
        this.span = span;
        this.filter = filter;
        this.listener = listener;
        timelines.addInvalidationListener(this);
        load();
    }

    public void setInvalidationListener(InvalidationListener invalidationListener) {
        this.invalidationListener = invalidationListener;
    }

    /**
     * With auto refresh the request loads again after each change of the store.
     */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /**
     * Narrows what is loaded; null loads what the filter selects. A change loads again.
     */
    public void setFetchOptions(FetchOptions fetchOptions) {
        if (released || this.fetchOptions == fetchOptions) {
            return;
        }
        this.fetchOptions = fetchOptions;
        load();
    }

    public void setActive(boolean active) {
        if (released || this.active == active) {
            return;
        }
        this.active = active;
        if (active) {
            timelines.addInvalidationListener(this);
            load();
        } else {
            timelines.removeInvalidationListener(this);
        }
    }

    public boolean isActive() {
        return active && !released;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isReady() {
        return loaded;
    }

    public boolean hasResult() {
        return loaded;
    }

    /**
     * The last loaded totals; zeros before the first load.
     */
    public UsageRecord getUsage() {
        return usage;
    }

    public UsageRecord getResult() {
        return usage;
    }

    /**
     * Stops the request for good; its listeners hear nothing more.
     */
    public void release() {
        released = true;
        timelines.removeInvalidationListener(this);
        listener = null;
        invalidationListener = null;
    }

    public void cancel() {
        release();
    }

    @Override
    public void onInvalidated() {
        if (!isActive()) {
            return;
        }
        if (autoRefresh) {
            load();
        } else if (invalidationListener != null) {
            invalidationListener.onInvalidated();
        }
    }

    private void load() {
        final int loadGeneration = ++generation;
        final AppStatsFilter effective = fetchOptions != null ? fetchOptions.apply(filter) : filter;
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final AppUsage total;
                try {
                    total = timelines.queryTotal(span.getStart(), span.getEnd(), effective);
                } catch (RuntimeException e) {
                    Log.w(TAG, "usage not loaded", e);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released || loadGeneration != generation) {
                            return;
                        }
                        usage = new UsageRecord(total.getUsed(), total.getSaved(), total.getLastTime());
                        loaded = true;
                        if (listener != null) {
                            listener.onUsageChanged(new UsageChange());
                        }
                    }
                });
            }
        });
    }
}
