package com.opera.max.core.web;

import android.content.Context;

import com.opera.max.core.util.AppTraffic;

import java.util.List;

/**
 * The traffic of each app over a span, as the statistics store (DataUsageTimelines) holds it for
 * an AppStatsFilter. Unlike TrafficQuery, which sums all apps, it keeps one AppUsage per app. It
 * reads the store on the thread that asks, each time it is asked.
 */
public final class AppTrafficQuery {
    private final DataUsageTimelines timelines;
    private final AppTraffic span;
    private final AppStatsFilter filter;

    public AppTrafficQuery(Context context, AppTraffic span, AppStatsFilter filter) {
        this.timelines = DataUsageTimelines.getInstance(context);
        this.span = span;
        this.filter = filter;
    }

    public AppTraffic getSpan() {
        return span;
    }

    /**
     * The apps with traffic in the span, largest total (used plus saved) first.
     */
    public List<AppUsage> getApps() {
        return timelines.queryApps(span.getStart(), span.getEnd(), filter);
    }
}
