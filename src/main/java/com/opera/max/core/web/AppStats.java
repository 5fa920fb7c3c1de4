package com.opera.max.core.web;

/**
 * One app's saved data, in bytes, over a StatsRequest's span and over all time, and its traffic
 * over the span.
 */
public final class AppStats {
    private final int uid;
    private final long recentSaving;
    private final long totalSaving;
    private final long recentUsed;

    AppStats(int uid, long recentSaving, long totalSaving, long recentUsed) {
        this.uid = uid;
        this.recentSaving = recentSaving;
        this.totalSaving = totalSaving;
        this.recentUsed = recentUsed;
    }

    /** The Linux uid the app runs under. */
    public int getUid() {
        return uid;
    }

    public long getRecentSaving() {
        return recentSaving;
    }

    public long getTotalSaving() {
        return totalSaving;
    }

    /** The app's traffic over the span, used plus saved bytes. */
    public long getTotalBytes() {
        return recentUsed + recentSaving;
    }

    /** The part of the span's traffic that saving did not spare, which went over the network. */
    public long getOtherBytes() {
        return recentUsed;
    }
}
