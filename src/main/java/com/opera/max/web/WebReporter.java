package com.opera.max.web;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.core.util.UsageTracker;
import com.opera.max.core.web.AppStatsFilter;
import com.opera.max.core.web.AppUsage;
import com.opera.max.core.web.DataRange;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.NetworkType;
import com.opera.max.core.web.QueryCallback;
import com.opera.max.util.DateUtil;

/**
 * Reads the traffic statistics for the app's reports: queries over a span, and the periodic
 * report of the traffic since the last one, which goes to the usage tracker. The time of the last
 * report is kept in the "com.opera.max.web_reporter" preferences.
 */
public final class WebReporter {
    private static WebReporter instance;

    private final Context context;

    public static synchronized WebReporter getInstance(Context context) {
        if (instance == null) {
            instance = new WebReporter(context.getApplicationContext());
        }
        return instance;
    }

    private WebReporter(Context context) {
        this.context = context;
    }

    /**
     * A query of the filter's traffic over the span; close it when done.
     *
     * @param callback told of each loaded result on the main thread; may be null
     */
    public UsageQuery query(DateUtil span, DataRange filter, QueryCallback callback) {
        return new UsageQuery(context, span, filter, callback);
    }

    /**
     * Reports the traffic of all apps since the last report (at most the last day on the first
     * one): the bytes used and saved, to the usage tracker.
     */
    public static void report(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("com.opera.max.web_reporter", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long since = prefs.getLong("last_report", now - 24 * 60 * 60 * 1000L);
        if (since >= now) {
            return;
        }
        AppUsage usage = DataUsageTimelines.getInstance(context).queryTotal(since, now,
                AppStatsFilter.forAllApps(NetworkType.ANY));
        UsageTracker.record("periodic_usage", usage.getUsed() + "/" + usage.getSaved());
        prefs.edit().putLong("last_report", now).apply();
    }
}
