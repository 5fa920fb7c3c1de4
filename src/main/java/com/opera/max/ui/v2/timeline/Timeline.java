package com.opera.max.ui.v2.timeline;

/**
 * The v2 usage timeline's terms.
 */
public final class Timeline {
    private Timeline() {
    }

    /** The span one timeline row or page covers. */
    public enum TimelinePeriod {
        DAILY,
        MONTHLY
    }
}
