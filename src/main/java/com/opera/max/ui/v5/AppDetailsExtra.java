package com.opera.max.ui.v5;

/**
 * Names of the intent extras of AppDetailsActivity, each keyed by the constant's name().
 */
public enum AppDetailsExtra {
    /** Int: id of the app shown. */
    APP_ID,
    /** Boolean: show the daily timeline rather than the monthly chart. */
    DAILY,
    /** Long: a time within the day or month shown; absent or negative shows the current one. */
    SPAN_START
}
