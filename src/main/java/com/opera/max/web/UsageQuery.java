package com.opera.max.web;

import android.content.Context;

import com.opera.max.core.util.AppTraffic;
import com.opera.max.core.web.DataRange;
import com.opera.max.core.web.QueryCallback;
import com.opera.max.core.web.TrafficQuery;
import com.opera.max.core.web.TrafficQueryFactory;
import com.opera.max.util.DateUtil;

/**
 * The traffic of a DataRange over a span of time, read from the statistics store through a
 * TrafficQuery. It starts loading in the background when made; once enabled, getSummary reads the
 * store on the calling thread instead of waiting for that load. Close it when done.
 */
public final class UsageQuery {
    private final TrafficQuery query;

    /**
     * @param callback told of each loaded result on the main thread; may be null
     */
    public UsageQuery(Context context, DateUtil span, DataRange filter, QueryCallback callback) {
        AppTraffic traffic = new AppTraffic(span.getStart(), span.getDuration());
        query = TrafficQueryFactory.getInstance(context).createQuery(traffic, filter, callback);
    }

    /**
     * With enabled set, getSummary loads on the calling thread, so it answers with the store's
     * current figures.
     */
    public void setEnabled(boolean enabled) {
        query.setSynchronous(enabled);
    }

    /**
     * The traffic counted so far; all zero while a background load has not finished.
     */
    public UsageSummary getSummary() {
        return new UsageSummary(query.getResult());
    }

    /** Stops the query; it loads no more. */
    public void close() {
        query.close();
    }
}
