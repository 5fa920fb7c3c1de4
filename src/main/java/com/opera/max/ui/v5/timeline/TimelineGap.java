package com.opera.max.ui.v5.timeline;

/**
 * A timeline row without traffic: a short or long gap between two rows, or the last gap below the
 * oldest row.
 */
final class TimelineGap extends AppUsage {
    enum Kind {
        SMALL,
        LARGE,
        LAST
    }

    private final Kind kind;

    TimelineGap(Kind kind, long startTime, long endTime) {
        super(startTime, endTime);
        this.kind = kind;
    }

    @Override
    public boolean isSmallGap() {
        return kind == Kind.SMALL;
    }

    @Override
    public boolean isLargeGap() {
        return kind == Kind.LARGE;
    }

    @Override
    public boolean isLastGap() {
        return kind == Kind.LAST;
    }
}
