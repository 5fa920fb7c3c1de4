package com.opera.max.core.web;

import com.opera.max.core.util.TimeSpan;

/**
 * Traffic of one local calendar day, as read from the statistics store: the bytes that went over
 * the network on that day, and those the saving service spared.
 */
public class DayStats {
    private final long dayStart;
    private final long dayEnd;
    private final long used;
    private final long saved;

    /**
     * @param dayStart midnight starting the day, in milliseconds.
     * @param dayEnd midnight ending the day.
     */
    public DayStats(long dayStart, long dayEnd, long used) {
        this(dayStart, dayEnd, used, 0);
    }

    /**
     * @param saved the bytes the saving service spared on the day.
     */
    public DayStats(long dayStart, long dayEnd, long used, long saved) {
        this.dayStart = dayStart;
        this.dayEnd = dayEnd;
        this.used = used;
        this.saved = saved;
    }

    /** The day's span, from midnight to midnight. */
    public TimeSpan getDay() {
        return new TimeSpan(dayStart, dayEnd - dayStart);
    }

    /** The bytes used on the day. */
    public long getSize() {
        return used;
    }

    /** Same as getDay. */
    public TimeSpan getTimeSpan() {
        return getDay();
    }

    /** Same as getSize. */
    public long getUsedBytes() {
        return used;
    }

    public long getSavedBytes() {
        return saved;
    }

    /** Orders days by the bytes used. */
    public int compareUsage(DayStats other) {
        return Long.compare(used, other.used);
    }
}
