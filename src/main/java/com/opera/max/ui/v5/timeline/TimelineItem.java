/*
 * The base timeline entry: a type and a time range, kept as an inner range and an outer range that
 * starts no later and ends no earlier. Subclasses set the type and widen both ranges through
 * extendTo; the type tests delegate to ItemType.
 */
package com.opera.max.ui.v5.timeline;

public class TimelineItem {
    ItemType type;

    private long outerStart;
    long start;
    private long outerEnd;
    long end;

    protected TimelineItem(ItemType itemType, long startTime, long endTime) {
        assert itemType != null && endTime >= startTime;
        // With assertions off, a null type becomes GAP and an end before the start is raised to
        // the start, so every item has a non-negative duration.
        type = itemType == null ? ItemType.GAP : itemType;
        outerStart = startTime;
        start = startTime;
        if (endTime < startTime) {
            endTime = startTime;
        }
        outerEnd = endTime;
        end = endTime;
    }

    public TimelineItem(long startTime, long endTime) {
        this(ItemType.GAP, startTime, endTime);
    }

    public final ItemType getType() {
        return type;
    }

    public final boolean isGap() {
        return type.isGap();
    }

    public final boolean isLongGap() {
        // 900000 ms is 15 minutes, so a gap of exactly 15 minutes already counts as long.
        return type.isGap() && getDuration() >= 900000L;
    }

    public final boolean isAppStacked() {
        return type.isAppStacked();
    }

    public final boolean isAppStandalone() {
        return type.isAppStandalone();
    }

    public final boolean isConnectionStatus() {
        return type.isConnectionStatus();
    }

    public final boolean isStateChange() {
        return type.isStateChange();
    }

    public final boolean isAppInstallation() {
        return type.isAppInstallation();
    }

    public final boolean isSavingsChange() {
        return type.isSavingsChange();
    }

    public final boolean isInactiveType() {
        return type.isInactiveType();
    }

    public final long getStart() {
        return start;
    }

    public final long getEnd() {
        return end;
    }

    public final long getOuterStart() {
        return outerStart;
    }

    public final long getOuterEnd() {
        return outerEnd;
    }

    public final void extendOuterStart(long time) {
        // The result is measured against the inner start, so a time later than the inner start
        // sets the outer start back to the inner start.
        outerStart = Math.min(start, time);
    }

    public final void extendOuterEnd(long time) {
        outerEnd = Math.max(end, time);
    }

    public final long getDuration() {
        return end - start;
    }

    public final boolean isShort() {
        // 60000 ms is one minute.
        return getDuration() < 60000L;
    }

    public final boolean isShortSavings() {
        return isShort() && type.isAppStandalone();
    }

    public ItemKind getKind() {
        return ItemKind.INACTIVE;
    }

    /**
     * Both ranges only widen: merging 10..20 with 5..15 gives 5..20, and the outer range is
     * widened to enclose it.
     */
    protected final void extendTo(long startTime, long endTime) {
        start = Math.min(startTime, start);
        end = Math.max(endTime, end);
        outerStart = Math.min(outerStart, start);
        outerEnd = Math.max(outerEnd, end);
    }
}
