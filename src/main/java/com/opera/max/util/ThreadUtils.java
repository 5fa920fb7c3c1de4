/*
 * On the first getInstance call, creates one started HandlerThread and a Handler on its looper, so
 * every job posted through getHandler runs on that one background thread.
 */
package com.opera.max.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread for the app's small jobs, reached through its handler.
 */
public final class ThreadUtils {
    private static ThreadUtils instance;

    private final Handler handler;

    private ThreadUtils() {
        HandlerThread thread = new HandlerThread("background");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized ThreadUtils getInstance() {
        if (instance == null) {
            instance = new ThreadUtils();
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }
}
