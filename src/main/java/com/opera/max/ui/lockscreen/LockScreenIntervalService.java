package com.opera.max.ui.lockscreen;

import android.os.Handler;
import android.os.Looper;

/**
 * The lock-screen prompts' timer: while started, it calls its TickListener on the main thread once
 * every {@link #INTERVAL_MILLIS}, the first time one interval after start. Starting again replaces
 * the listener; stop ends the ticks.
 */
final class LockScreenIntervalService {

    /** Time between two ticks. */
    static final long INTERVAL_MILLIS = 60 * 1000L;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static TickListener listener;

    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            TickListener current = listener;
            if (current == null) {
                return;
            }
            handler.postDelayed(this, INTERVAL_MILLIS);
            current.onTick();
        }
    };

    private LockScreenIntervalService() {
    }

    static void start(TickListener tickListener) {
        handler.removeCallbacks(tick);
        listener = tickListener;
        handler.postDelayed(tick, INTERVAL_MILLIS);
    }

    static void stop() {
        handler.removeCallbacks(tick);
        listener = null;
    }
}
