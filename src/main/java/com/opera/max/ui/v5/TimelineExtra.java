package com.opera.max.ui.v5;

/**
 * Names of the intent extras of DailyTimelineActivity, each keyed by the constant's name().
 */
public enum TimelineExtra {
    /** Long: start time of the first span shown; absent or 0 shows the default span. */
    SPAN_START,
    /** Int: how many days the timeline covers. */
    DAYS,
    /** Boolean: put the date in the title. */
    TITLE_SHOW_DATE,
    /** Boolean: put the used bytes in the title as well as the saved ones. */
    TITLE_SHOW_USED
}
