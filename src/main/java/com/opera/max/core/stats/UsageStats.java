package com.opera.max.core.stats;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;

/**
 * Counts how often the user opens the app and some of its screens, with the time of the last
 * visit, in the app's private "usage_stats" preferences.
 */
public final class UsageStats {
    private static final String PREFS_NAME = "usage_stats";

    private static UsageStats instance;

    private final SharedPreferences prefs;

    private UsageStats(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UsageStats getInstance() {
        if (instance == null) {
            instance = new UsageStats(BoostApplication.getAppContext());
        }
        return instance;
    }

    public void onAppOpened() {
        record("app_opened");
    }

    public void onDailyRankOpened() {
        record("daily_rank_opened");
    }

    public void onSavingStatsOpened() {
        record("saving_stats_opened");
    }

    /** The user switched blocking for all apps at once. */
    public void onBulkChange() {
        record("bulk_change");
    }

    private synchronized void record(String name) {
        prefs.edit()
                .putInt(name + "_count", prefs.getInt(name + "_count", 0) + 1)
                .putLong(name + "_last", System.currentTimeMillis())
                .apply();
    }
}
