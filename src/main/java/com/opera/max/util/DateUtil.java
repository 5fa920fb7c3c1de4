package com.opera.max.util;

import com.opera.max.core.util.TimeSpan;

/**
 * A span of time given by its start and its length in milliseconds, with helpers for the current
 * time and for calendar days.
 */
public final class DateUtil {
    private final long start;
    private final long duration;

    public DateUtil(long start, long duration) {
        this.start = start;
        this.duration = duration;
    }

    public long getStart() {
        return start;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The first millisecond after the span. A span reaching past the end of time ends at
     * Long.MAX_VALUE.
     */
    public long getEnd() {
        long end = start + duration;
        return (duration > 0 && end < start) ? Long.MAX_VALUE : end;
    }

    /**
     * The current wall-clock time in milliseconds.
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Midnight, in the default time zone, at the start of the day holding the given time.
     */
    public static long startOfDay(long time) {
        return TimeSpan.startOfDay(time);
    }

    /**
     * Moves the time by whole calendar days, so a day with a daylight-saving change still moves
     * midnight to midnight.
     */
    public static long addDays(long time, int days) {
        return TimeSpan.addDays(time, days);
    }
}
