package com.opera.max.core.web;

/**
 * The app and network selection of a traffic query made through TrafficQueryFactory. It is an
 * {@link AppStatsFilter}, so the statistics store reads it the same way.
 */
public final class DataRange extends AppStatsFilter {
    private DataRange(int appId, NetworkType networkType) {
        super(appId, networkType);
    }

    public static DataRange of(int appId, NetworkType networkType) {
        return new DataRange(appId, networkType);
    }

    /** Same as {@link #of}. */
    public static DataRange create(int appId, NetworkType networkType) {
        return new DataRange(appId, networkType);
    }
}
