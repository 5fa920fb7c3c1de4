package com.opera.max.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;

/**
 * Limits how often a named check runs. The time of the last allowed check is kept per name in
 * preferences, so the limit holds across restarts.
 */
public final class CheckThrottle {
    private static final String PREFS_NAME = "check_throttle";
    private static final long HOUR_MILLIS = 60L * 60L * 1000L;

    private static CheckThrottle instance;

    private final SharedPreferences prefs;

    private CheckThrottle(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized CheckThrottle getInstance() {
        if (instance == null) {
            instance = new CheckThrottle(BoostApplication.getAppContext());
        }
        return instance;
    }

    /**
     * True when the check named key has not been allowed in the last intervalHours hours; the
     * call then counts as the check. For example with 2, a check at 10:00 blocks the same check
     * until 12:00. A last time in the future (the clock was set back) does not block.
     */
    public synchronized boolean shouldCheck(String key, int intervalHours) {
        long now = System.currentTimeMillis();
        long last = prefs.getLong(key, 0L);
        if (last <= now && now - last < intervalHours * HOUR_MILLIS) {
            return false;
        }
        prefs.edit().putLong(key, now).apply();
        return true;
    }
}
