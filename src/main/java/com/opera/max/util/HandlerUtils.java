package com.opera.max.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

/**
 * Small helpers around threads and the main looper.
 */
public final class HandlerUtils {
    private static final String TAG = "HandlerUtils";
    private static volatile Handler mainHandler;

    private HandlerUtils() {
    }

    /** Runs the runnable on the main thread, after what is already queued there. */
    public static void post(Runnable runnable) {
        mainHandler().post(runnable);
    }

    /**
     * Sleeps for the given time. An interruption ends the sleep early and leaves the thread's
     * interrupted flag set, so the caller's next check sees it.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Logs that the named work runs now, with the thread and the uptime. */
    public static void trace(String what) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, what + " on " + Thread.currentThread().getName() + " at " + SystemClock.uptimeMillis());
        }
    }

    private static Handler mainHandler() {
        if (mainHandler == null) {
            synchronized (HandlerUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }
}
