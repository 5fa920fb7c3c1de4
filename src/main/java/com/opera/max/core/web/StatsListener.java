package com.opera.max.core.web;

/**
 * Told by a StatsRequest, on the main thread, each time it has loaded new per-app statistics.
 */
public interface StatsListener {
    void onStatsUpdated(StatsUpdate update);
}
