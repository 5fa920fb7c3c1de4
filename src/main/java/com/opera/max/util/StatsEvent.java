package com.opera.max.util;

/**
 * Events and notification kinds reported through StatsReporter. The constant name is the reported
 * value.
 */
public enum StatsEvent {
    OPEN_SAVING_BTN,
    SLEEP_MODE_CLOSE,
    TEST,
    INSUFFICIENT_PACKAGE,
    OUT_PACKAGE
}
