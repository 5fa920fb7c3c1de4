package com.opera.max.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

/**
 * Debug memory check: while on, logs this process's memory use every ten seconds on a background
 * thread, and warns when the Java heap is close to its limit. The lines go to the device log, and
 * so also into the app's log file (see SyncError). Whether it is on is kept in the
 * "memory_monitor" preferences; after a restart it runs again once isEnabled has been asked.
 */
public final class MemoryMonitorService {
    private static final String TAG = "MemoryMonitor";
    private static final String PREFS_NAME = "memory_monitor";
    private static final String KEY_ENABLED = "enabled";
    private static final long INTERVAL_MS = 10000L;
    /** Share of the maximum Java heap in use above which a warning is logged. */
    private static final float HEAP_WARNING_RATIO = 0.8f;

    private static HandlerThread thread;
    private static Handler handler;

    private static final Runnable check = new Runnable() {
        @Override
        public void run() {
            logMemory();
            synchronized (MemoryMonitorService.class) {
                if (handler != null && Thread.currentThread() == thread) {
                    handler.postDelayed(this, INTERVAL_MS);
                }
            }
        }
    };

    private MemoryMonitorService() {
    }

    /**
     * Whether the check is on. When it is on but not running, as after a restart, it is started.
     */
    public static synchronized boolean isEnabled(Context context) {
        boolean enabled = prefs(context).getBoolean(KEY_ENABLED, false);
        if (enabled && handler == null) {
            start();
        }
        return enabled;
    }

    /**
     * Turns the check off when it is on and on when it is off.
     */
    public static synchronized void toggle(Context context) {
        boolean enabled = !prefs(context).getBoolean(KEY_ENABLED, false);
        prefs(context).edit().putBoolean(KEY_ENABLED, enabled).apply();
        if (enabled) {
            start();
        } else {
            stop();
        }
    }

    private static void start() {
        if (handler != null) {
            return;
        }
        thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(check);
    }

    private static void stop() {
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(check);
        thread.quit();
        handler = null;
        thread = null;
    }

    private static void logMemory() {
        Runtime runtime = Runtime.getRuntime();
        long heapUsed = runtime.totalMemory() - runtime.freeMemory();
        long heapMax = runtime.maxMemory();
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        Log.i(TAG, "java heap " + (heapUsed >> 10) + "/" + (heapMax >> 10) + " KiB, native heap "
                + (Debug.getNativeHeapAllocatedSize() >> 10) + " KiB, total PSS "
                + info.getTotalPss() + " KiB");
        if (heapMax > 0 && heapUsed > heapMax * HEAP_WARNING_RATIO) {
            Log.w(TAG, "java heap above " + (int) (HEAP_WARNING_RATIO * 100) + "% of its limit");
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
