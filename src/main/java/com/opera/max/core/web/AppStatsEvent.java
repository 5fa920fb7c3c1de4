package com.opera.max.core.web;

/**
 * Posted on the event bus after traffic was added to the statistics store. stats holds the traffic
 * that was just recorded.
 */
public class AppStatsEvent {
    public final AppUsage stats;

    public AppStatsEvent(AppUsage stats) {
        this.stats = stats;
    }
}
