package com.opera.max.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A one-shot timer on the looper of the thread that made it (the main looper when that thread
 * has none): onTimeout runs there once the delay given to start has passed, unless cancelled.
 */
public abstract class LooperTimer {
    private final Handler handler;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    protected LooperTimer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    protected abstract void onTimeout();

    /** Starts the timer; a timer already running starts over. */
    public void start(long delayMillis) {
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, delayMillis);
    }

    public void cancel() {
        handler.removeCallbacks(timeout);
    }
}
