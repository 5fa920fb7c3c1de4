package com.opera.max.ui.v5.timeline;

/**
 * One row of a timeline, covering [start, end): an app or group of apps with traffic, a state
 * change, or a gap without traffic. The rows of a timeline run newest first.
 */
public abstract class AppUsage {
    private long startTime;
    private long endTime;

    protected AppUsage(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = Math.max(startTime, endTime);
    }

    /** Widens the row's span to cover [start, end) as well. */
    final void extendTo(long start, long end) {
        startTime = Math.min(startTime, start);
        endTime = Math.max(endTime, end);
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /** The length of the row's span in milliseconds. */
    public long getTimeSpan() {
        return getEndTime() - getStartTime();
    }

    /** True for the rows of apps and groups of apps, which are AppUsageItems. */
    public boolean isApp() {
        return false;
    }

    /** True for state changes, which are TimelineStates. */
    public boolean isState() {
        return false;
    }

    /** True for a row that heads the app rows stacked under it, or stands alone. */
    public boolean isGroup() {
        return false;
    }

    /** True for an app row stacked under a group. */
    public boolean isStacked() {
        return false;
    }

    /** True for a group whose stacked rows are hidden. */
    public boolean isCollapsed() {
        return false;
    }

    public boolean isSmallGap() {
        return false;
    }

    public boolean isLargeGap() {
        return false;
    }

    /** True for the gap that closes the timeline below its oldest row. */
    public boolean isLastGap() {
        return false;
    }

    /** True for the row marking when this app was installed. */
    public boolean isMaxInstalled() {
        return false;
    }

    /** True for a row that only separates others. */
    public boolean isSeparator() {
        return false;
    }

    /** True for rows without traffic. */
    public boolean isInactive() {
        return true;
    }

    /** The state the row's segment shows. */
    public SegmentState getSegmentState() {
        return SegmentState.INACTIVE;
    }
}
