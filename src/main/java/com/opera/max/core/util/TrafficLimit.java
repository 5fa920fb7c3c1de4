package com.opera.max.core.util;

/**
 * A time of day that bounds a limited period, such as the start or end of sleep mode or of the
 * network limit: an hour from 0 to 23 and a minute from 0 to 59. Instances are immutable.
 */
public final class TrafficLimit {
    private final int hour;
    private final int minute;

    /** Values out of range are wrapped, so hour 24 is 0 and minute 60 is 0. */
    public TrafficLimit(int hour, int minute) {
        this.hour = ((hour % 24) + 24) % 24;
        this.minute = ((minute % 60) + 60) % 60;
    }

    /**
     * Reads the "H:mm" form that toString writes, e.g. "07:05" or "7:05". Null, empty or
     * unreadable text gives null.
     */
    public static TrafficLimit parse(String text) {
        if (text == null) {
            return null;
        }
        int colon = text.indexOf(':');
        if (colon <= 0) {
            return null;
        }
        try {
            int hour = Integer.parseInt(text.substring(0, colon).trim());
            int minute = Integer.parseInt(text.substring(colon + 1).trim());
            if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
                return null;
            }
            return new TrafficLimit(hour, minute);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Like parse, with the fallback for text that gives no time.
     */
    public static TrafficLimit parse(String text, TrafficLimit fallback) {
        TrafficLimit parsed = parse(text);
        return parsed != null ? parsed : fallback;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TrafficLimit && ((TrafficLimit) o).hour == hour && ((TrafficLimit) o).minute == minute;
    }

    @Override
    public int hashCode() {
        return hour * 60 + minute;
    }

    /** As "HH:mm", e.g. "07:05"; parse reads it back. */
    @Override
    public String toString() {
        return (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute;
    }
}
