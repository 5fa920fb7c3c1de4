package com.opera.max.core.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on the main thread, now or after a delay, from any thread. A task posted more than
 * once runs once per post; removing it drops every pending run.
 */
public final class DelayedTasks {
    // How long flush() waits for the main thread before giving up.
    private static final long FLUSH_TIMEOUT_MS = 1000L;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private DelayedTasks() {
    }

    public static void post(Runnable task) {
        handler.post(task);
    }

    public static void post(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    /**
     * Drops the pending runs of the task. A run already going on is not stopped.
     */
    public static void remove(Runnable task) {
        handler.removeCallbacks(task);
    }

    public static void cancel(Runnable task) {
        handler.removeCallbacks(task);
    }

    public static void removeCallbacks(Runnable task) {
        handler.removeCallbacks(task);
    }

    /**
     * Called off the main thread, waits until the tasks already due on the main thread have run,
     * for at most a second. Tasks with a delay still to go are not waited for. On the main thread
     * it returns at once, since waiting there could never end.
     */
    public static void flush() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        try {
            done.await(FLUSH_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
