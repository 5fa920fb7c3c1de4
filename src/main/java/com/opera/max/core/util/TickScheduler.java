/*
 * Drives a repeating tick on the main thread for a shared set of listeners, reached through one
 * lazily created instance. The tick Runnable reposts itself every TICK_MILLIS; register starts the
 * chain when the first listener joins, and unregister cancels it once none are left.
 */
package com.opera.max.core.util;

import android.os.Handler;
import android.os.Looper;

import com.opera.max.ui.lockscreen.TickListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls its registered listeners on the main thread every {@link #TICK_MILLIS} while at least one
 * is registered, for small repeating animations.
 */
public final class TickScheduler {
    static final long TICK_MILLIS = 500L;

    private static TickScheduler instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lets a listener unregister from inside onTick without breaking the loop.
     */
    private final CopyOnWriteArrayList<TickListener> listeners = new CopyOnWriteArrayList<TickListener>();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (listeners.isEmpty()) {
                return;
            }
            // Reposting before notifying lets an unregister made during onTick cancel this next
            // tick.
            handler.postDelayed(this, TICK_MILLIS);
            for (TickListener listener : listeners) {
                listener.onTick();
            }
        }
    };

    private TickScheduler() {
    }

    public static synchronized TickScheduler getInstance() {
        if (instance == null) {
            instance = new TickScheduler();
        }
        return instance;
    }

    public void register(TickListener listener) {
        // A duplicate is not added; only the first listener starts ticking, after any pending tick
        // is dropped, so one chain of posts runs.
        if (listeners.addIfAbsent(listener) && listeners.size() == 1) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MILLIS);
        }
    }

    public void unregister(TickListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            handler.removeCallbacks(tick);
        }
    }
}
