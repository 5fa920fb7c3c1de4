package com.opera.max.core.web;

/**
 * A period of uninterrupted traffic on the timeline: a run of store intervals [start, end) that
 * each had traffic, with the totals of all the traffic in it. firstTime and lastTime bound the
 * traffic itself.
 */
public class TrafficRecord {
    private final long start;
    private final long end;
    private long firstTime;
    private long lastTime;
    private long used;
    private long saved;

    public TrafficRecord(long start, long end) {
        this.start = start;
        this.end = end;
        this.firstTime = Long.MAX_VALUE;
        this.lastTime = Long.MIN_VALUE;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getFirstTime() {
        return firstTime == Long.MAX_VALUE ? start : firstTime;
    }

    public long getLastTime() {
        return lastTime == Long.MIN_VALUE ? start : lastTime;
    }

    public long getUsed() {
        return used;
    }

    public long getSaved() {
        return saved;
    }

    /** True when the time falls in [start, end). */
    public boolean contains(long time) {
        return time >= start && time < end;
    }

    /** Counts the entry's traffic in the period's totals and time bounds. */
    void add(TimelineEntry entry) {
        used += entry.getUsed();
        saved += entry.getSaved();
        firstTime = Math.min(firstTime, entry.getFirstTime());
        lastTime = Math.max(lastTime, entry.getLastTime());
    }
}
