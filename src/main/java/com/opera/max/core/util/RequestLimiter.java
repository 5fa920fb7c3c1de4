package com.opera.max.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;

/**
 * Caps how often a kind of request may be made: at most a given number per key each calendar day.
 * Counts are kept in the "request_limiter" preferences, so they survive restarts, and start again
 * at local midnight.
 */
public final class RequestLimiter {
    private static final String PREFS_NAME = "request_limiter";
    private static final String DAY_SUFFIX = ".day";
    private static final String COUNT_SUFFIX = ".count";

    private static RequestLimiter instance;

    private RequestLimiter() {
    }

    public static synchronized RequestLimiter getInstance() {
        if (instance == null) {
            instance = new RequestLimiter();
        }
        return instance;
    }

    /**
     * Takes one request for the key if fewer than limit were taken today, and returns whether it
     * was taken. For example, with limit 100 the 101st call of a day returns false.
     */
    public synchronized boolean tryAcquire(String key, int limit) {
        SharedPreferences prefs = BoostApplication.getAppContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long today = TimeSpan.startOfDay(System.currentTimeMillis());
        int count = prefs.getLong(key + DAY_SUFFIX, 0L) == today ? prefs.getInt(key + COUNT_SUFFIX, 0) : 0;
        if (count >= limit) {
            return false;
        }
        prefs.edit()
                .putLong(key + DAY_SUFFIX, today)
                .putInt(key + COUNT_SUFFIX, count + 1)
                .apply();
        return true;
    }

    /** Same as tryAcquire. */
    public boolean tryShow(String key, int limit) {
        return tryAcquire(key, limit);
    }

    /**
     * Whether tryAcquire would take one request for the key now; takes none.
     */
    public synchronized boolean canShow(String key, int limit) {
        SharedPreferences prefs = BoostApplication.getAppContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long today = TimeSpan.startOfDay(System.currentTimeMillis());
        int count = prefs.getLong(key + DAY_SUFFIX, 0L) == today ? prefs.getInt(key + COUNT_SUFFIX, 0) : 0;
        return count < limit;
    }
}
