package com.opera.max.ui.v5.timeline;

/**
 * How the time stamps of a timeline read. A daily timeline stamps the time of day.
 */
public enum StampMode {
    DAILY(false);

    private final boolean showsDate;

    StampMode(boolean showsDate) {
        this.showsDate = showsDate;
    }

    public final boolean showsDate() {
        return showsDate;
    }

    public final boolean showsTime() {
        return !showsDate;
    }
}
