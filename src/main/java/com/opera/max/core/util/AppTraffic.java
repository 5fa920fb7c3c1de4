package com.opera.max.core.util;

import java.util.Calendar;

/**
 * The span of time a traffic query covers: a start time and a length, both in milliseconds. The
 * static factories give the common spans (today, this week, this month, all time), measured in
 * the default time zone.
 */
public final class AppTraffic {
    private static final AppTraffic ALL_TIME = new AppTraffic(0L, Long.MAX_VALUE);

    private final long start;
    private final long duration;

    public AppTraffic(long start, long duration) {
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
     * Identifies the span by its start and length, so two spans covering the same time have the
     * same id.
     */
    public long getId() {
        return start * 31 + duration;
    }

    public boolean matchesId(long id) {
        return getId() == id;
    }

    /**
     * Whether the time lies inside the span, counting the start but not the end.
     */
    public boolean containsTime(long time) {
        return time >= start && time < getEnd();
    }

    /**
     * Whether the two spans share some time. A null span overlaps nothing.
     */
    public boolean overlaps(AppTraffic other) {
        return other != null && start < other.getEnd() && other.start < getEnd();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * The span of all time, shared by every caller.
     */
    public static AppTraffic getInstance() {
        return ALL_TIME;
    }

    /**
     * All time, for totals that are not limited to a period.
     */
    public static AppTraffic getTotalTraffic() {
        return ALL_TIME;
    }

    /**
     * From midnight today to midnight tomorrow.
     */
    public static AppTraffic today() {
        Calendar from = startOfToday();
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DAY_OF_MONTH, 1);
        return between(from, to);
    }

    /**
     * The calendar week holding today, starting on the locale's first day of the week.
     */
    public static AppTraffic thisWeek() {
        Calendar from = startOfToday();
        from.set(Calendar.DAY_OF_WEEK, from.getFirstDayOfWeek());
        if (from.getTimeInMillis() > System.currentTimeMillis()) {
            from.add(Calendar.WEEK_OF_YEAR, -1);
        }
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.WEEK_OF_YEAR, 1);
        return between(from, to);
    }

    /**
     * From the first of this month to the first of next month.
     */
    public static AppTraffic thisMonth() {
        Calendar from = startOfToday();
        from.set(Calendar.DAY_OF_MONTH, 1);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.MONTH, 1);
        return between(from, to);
    }

    private static Calendar startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static AppTraffic between(Calendar from, Calendar to) {
        return new AppTraffic(from.getTimeInMillis(), to.getTimeInMillis() - from.getTimeInMillis());
    }
}
