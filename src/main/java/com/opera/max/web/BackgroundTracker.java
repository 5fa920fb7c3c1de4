package com.opera.max.web;

import android.content.Context;
import android.os.Looper;

/**
 * Follows which app is in the foreground, through AppFilter, so that traffic can be told apart
 * as foreground or background. Runs from start on.
 */
public final class BackgroundTracker implements AppFilter.Listener {
    private static BackgroundTracker instance;

    private final Context context;
    private volatile int foregroundUid = -3;
    private boolean started;

    public static synchronized BackgroundTracker getInstance(Context context) {
        if (instance == null) {
            instance = new BackgroundTracker(context.getApplicationContext());
        }
        return instance;
    }

    private BackgroundTracker(Context context) {
        this.context = context;
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            AppFilter filter = AppFilter.getInstance(context);
            filter.addListener(this, Looper.getMainLooper(), true);
            foregroundUid = filter.getStatus(3, true);
        }
    }

    /**
     * Whether the app with this Linux uid is in the foreground; false while not started.
     */
    public boolean isForeground(int uid) {
        return uid == foregroundUid;
    }

    @Override
    public void onForegroundChanged(int previousUid, int uid) {
        foregroundUid = uid;
    }
}
