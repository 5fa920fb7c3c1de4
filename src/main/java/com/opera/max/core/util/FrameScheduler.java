package com.opera.max.core.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Defers UI work to a later pass of the main thread, so it runs after the current layout and
 * drawing. Tasks can be posted under a tag and then cancelled by that tag.
 */
public final class FrameScheduler {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private FrameScheduler() {
    }

    public static void post(Runnable task) {
        handler.post(task);
    }

    /**
     * Posts the task under the tag; {@link #cancel(String)} with an equal tag drops it.
     */
    public static void post(Runnable task, String tag) {
        // The handler matches tokens by identity, so equal tags are made the same object.
        Object token = tag == null ? null : tag.intern();
        handler.postAtTime(task, token, SystemClock.uptimeMillis());
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public static void cancel(Runnable task) {
        handler.removeCallbacks(task);
    }

    /**
     * Drops every pending task posted under the tag. A null tag does nothing, because the handler
     * would take it to mean every task.
     */
    public static void cancel(String tag) {
        if (tag != null) {
            handler.removeCallbacksAndMessages(tag.intern());
        }
    }
}
