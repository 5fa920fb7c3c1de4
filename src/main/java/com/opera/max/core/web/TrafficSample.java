package com.opera.max.core.web;

/**
 * The traffic of one app over [start, end), as its statistics.
 */
public class TrafficSample {
    public final long start;
    public final long end;
    public final AppStats stats;

    public TrafficSample(long start, long end, AppStats stats) {
        this.start = start;
        this.end = Math.max(start, end);
        this.stats = stats;
    }
}
