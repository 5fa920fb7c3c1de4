package com.opera.max.web;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.core.util.UsageTracker;

/**
 * Counts the user's sessions with the app: each start of the main screen is one. The count and
 * the time of the last start are kept in the "com.opera.max.sessions" preferences, and each start
 * is recorded with the usage tracker.
 */
public final class SessionTracker {
    private static SessionTracker instance;

    private final SharedPreferences prefs;

    public static synchronized SessionTracker getInstance(Context context) {
        if (instance == null) {
            instance = new SessionTracker(context.getApplicationContext());
        }
        return instance;
    }

    private SessionTracker(Context context) {
        prefs = context.getSharedPreferences("com.opera.max.sessions", Context.MODE_PRIVATE);
    }

    public void onSessionStart() {
        int count = prefs.getInt("count", 0) + 1;
        prefs.edit().putInt("count", count).putLong("last_start", System.currentTimeMillis()).apply();
        UsageTracker.record("session_start", Integer.toString(count));
    }
}
