package com.opera.max.core.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads from the statistics store on a background thread and follows the store: while active it
 * reloads whenever the store changes; while inactive it only remembers that it is out of date.
 * The subclass says what to read and what to do with the result, which it gets on the main
 * thread unless a newer load or the release came first.
 */
abstract class StoreFollower<T> implements InvalidationListener {
    private static final String TAG = "StoreFollower";

    private static final ExecutorService loader = Executors.newSingleThreadExecutor();

    protected final Context context;
    protected final DataUsageTimelines timelines;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Whether turning inactive makes the next activation load again. */
    private final boolean reloadAfterInactive;

    private boolean active;
    private boolean removed;
    private boolean outdated = true;
    /** Incremented by each load, so only the newest result is applied. */
    private int generation;

    StoreFollower(Context context, boolean reloadAfterInactive) {
        this.context = context.getApplicationContext();
        this.timelines = DataUsageTimelines.getInstance(this.context);
        this.reloadAfterInactive = reloadAfterInactive;
    }

    /** Makes the first load. */
    public void start() {
        if (!removed) {
            reload();
        }
    }

    /** SHOW activates, HIDE deactivates, REMOVE releases for good. */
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
            if (reloadAfterInactive) {
                outdated = true;
            }
        }
    }

    @Override
    public void onInvalidated() {
        outdated = true;
        if (active) {
            reload();
        }
    }

    protected final void markOutdated() {
        outdated = true;
    }

    /** On the main thread: what the next load reads, or null when nothing can be read now. */
    protected abstract Callable<T> query();

    /** On the main thread: the result of the newest load. */
    protected abstract void apply(T result);

    private void reload() {
        final Callable<T> query = query();
        if (query == null) {
            return;
        }
        outdated = false;
        final int loadGeneration = ++generation;
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final T result;
                try {
                    result = query.call();
                } catch (Exception e) {
                    Log.w(TAG, "not loaded", e);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (removed || loadGeneration != generation) {
                            return;
                        }
                        apply(result);
                    }
                });
            }
        });
    }
}
