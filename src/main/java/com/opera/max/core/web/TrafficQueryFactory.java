package com.opera.max.core.web;

import android.content.Context;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.AppTraffic;

/**
 * Makes TrafficQuery objects over the statistics store, DataUsageTimelines.
 */
public final class TrafficQueryFactory {
    private static TrafficQueryFactory instance;

    private final DataUsageTimelines timelines;

    private TrafficQueryFactory(Context context) {
        timelines = DataUsageTimelines.getInstance(context);
    }

    public static synchronized TrafficQueryFactory getInstance(Context context) {
        if (instance == null) {
            instance = new TrafficQueryFactory(context.getApplicationContext());
        }
        return instance;
    }

    public static TrafficQueryFactory getInstance() {
        return getInstance(BoostApplication.getAppContext());
    }

    /**
     * A query that starts loading in the background at once.
     *
     * @param callback told of each result; may be null
     */
    public TrafficQuery createQuery(AppTraffic span, DataRange range, QueryCallback callback) {
        return createQuery(span, range, callback, false);
    }

    /**
     * @param synchronous whether the query loads on the thread that asks for its result rather
     *                    than in the background
     */
    public TrafficQuery createQuery(AppTraffic span, DataRange range, QueryCallback callback,
            boolean synchronous) {
        return new TrafficQuery(timelines, span, range, callback, synchronous);
    }
}
