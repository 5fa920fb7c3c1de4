package com.opera.max.web;

import android.content.Context;

import com.opera.max.core.web.AppStatsFilter;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.NetworkType;

/**
 * The app's running totals, read from the traffic store (DataUsageTimelines).
 */
public final class DataUsageTracker {
    private static DataUsageTracker instance;

    private final Context context;

    public static synchronized DataUsageTracker getInstance(Context context) {
        if (instance == null) {
            instance = new DataUsageTracker(context.getApplicationContext());
        }
        return instance;
    }

    private DataUsageTracker(Context context) {
        this.context = context;
    }

    /**
     * The bytes the saving service has spared over all time, on every network.
     */
    public long getTotalSavings() {
        return DataUsageTimelines.getInstance(context)
                .queryTotal(0, Long.MAX_VALUE, AppStatsFilter.forAllApps(NetworkType.ANY)).getSaved();
    }
}
