package com.opera.max.ui.v5;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.opera.max.BoostApplication;

/**
 * One use of the app's home screen, from its creation until the user quits. Ended sessions are
 * counted, and their length added up, in the "app_session" preferences.
 */
public final class AppSession {
    private static final String PREFS_NAME = "app_session";
    private static final String KEY_COUNT = "session_count";
    private static final String KEY_TOTAL_MS = "session_total_ms";

    private static AppSession instance;

    /** Uptime at which the running session began, or -1 when none is running. */
    private long startUptime = -1;

    public static synchronized AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    private AppSession() {
    }

    /**
     * Starts a session. A session already running goes on; it is not restarted.
     */
    public synchronized void begin() {
        if (startUptime < 0) {
            startUptime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Ends the running session and records it. Does nothing when no session is running.
     */
    public synchronized void end() {
        if (startUptime < 0) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - startUptime;
        startUptime = -1;

        SharedPreferences prefs = BoostApplication.getAppContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit()
                .putInt(KEY_COUNT, prefs.getInt(KEY_COUNT, 0) + 1)
                .putLong(KEY_TOTAL_MS, prefs.getLong(KEY_TOTAL_MS, 0) + Math.max(0, duration))
                .apply();
    }
}
