package com.opera.max.core.util;

import java.util.Calendar;

/**
 * A range of time used by usage and savings queries: a start in milliseconds since the epoch and a
 * duration in milliseconds. The static helpers do calendar arithmetic in the device's time zone
 * (days, weeks and months start at local midnight), so a day may last 23 or 25 hours around a
 * daylight-saving change.
 */
public final class TimeSpan {
    /** Days in the span returned by recent(), today included. */
    private static final int RECENT_DAYS = 30;

    private final long start;
    private final long duration;

    public TimeSpan(long start, long duration) {
        this.start = start;
        this.duration = duration;
    }

    public long getStart() {
        return start;
    }

    /** Same as getStart. */
    public long getStartTime() {
        return start;
    }

    /** The first millisecond after the span; Long.MAX_VALUE when start plus duration overflows. */
    public long getEnd() {
        long end = start + duration;
        return (duration > 0 && end < start) ? Long.MAX_VALUE : end;
    }

    /** True when other has the same start and duration; false for null. */
    public boolean sameAs(TimeSpan other) {
        return other != null && other.start == start && other.duration == duration;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TimeSpan && sameAs((TimeSpan) o);
    }

    @Override
    public int hashCode() {
        return (int) (start ^ (start >>> 32)) * 31 + (int) (duration ^ (duration >>> 32));
    }

    @Override
    public String toString() {
        return "TimeSpan[" + start + ", " + duration + "]";
    }

    // ------------------------------------------------------------------
    // Spans

    /** The calendar day containing the time. */
    public static TimeSpan fromStart(long time) {
        long dayStart = startOfDay(time);
        return new TimeSpan(dayStart, addDays(dayStart, 1) - dayStart);
    }

    /** Today, from local midnight to the next. */
    public static TimeSpan today() {
        return fromStart(getNow());
    }

    /** Same as today. */
    public static TimeSpan currentDay() {
        return today();
    }

    /** The calendar month containing now. */
    public static TimeSpan thisMonth() {
        long monthStart = monthStart(getNow());
        return new TimeSpan(monthStart, addMonths(monthStart, 1) - monthStart);
    }

    /** Same as thisMonth. */
    public static TimeSpan currentMonth() {
        return thisMonth();
    }

    /** The last 30 calendar days, today included. */
    public static TimeSpan recent() {
        long end = addDays(startOfDay(getNow()), 1);
        long start = addDays(end, -RECENT_DAYS);
        return new TimeSpan(start, end - start);
    }

    /** The span rankings and the top traffic day show until the user picks another: this month. */
    public static TimeSpan getDefault() {
        return thisMonth();
    }

    // ------------------------------------------------------------------
    // Times

    public static long getNow() {
        return System.currentTimeMillis();
    }

    /** True when a span start is not a real time: zero or negative. */
    public static boolean isUnknown(long start) {
        return start <= 0;
    }

    /** Local midnight at the start of the day containing the time. */
    public static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Same as startOfDay. */
    public static long dayStart(long time) {
        return startOfDay(time);
    }

    /** Same as startOfDay. */
    public static long getStartOfDay(long time) {
        return startOfDay(time);
    }

    /** Local midnight at the start of the week containing the time; the locale sets the first day. */
    public static long getStartOfWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startOfDay(time));
        int back = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -back);
        return calendar.getTimeInMillis();
    }

    /** Local midnight at the start of the first day of the month containing the time. */
    public static long monthStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startOfDay(time));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /** The same local time of day, days later (or earlier when negative). */
    public static long addDays(long time, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    public static long addWeeks(long time, int weeks) {
        return addDays(time, weeks * 7);
    }

    /** Moves by whole months; a day past the end of the new month becomes its last day. */
    public static long addMonths(long time, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.MONTH, months);
        return calendar.getTimeInMillis();
    }

    /** True when the time falls on today's date. */
    public static boolean isToday(long time) {
        return startOfDay(time) == startOfDay(getNow());
    }

    /** True when the time falls in the current calendar month. */
    public static boolean isCurrentMonth(long time) {
        return monthStart(time) == monthStart(getNow());
    }
}
