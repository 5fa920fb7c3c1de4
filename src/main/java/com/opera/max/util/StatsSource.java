package com.opera.max.util;

/**
 * Where a change reported through StatsReporter came from. The constant name is the reported
 * value.
 */
public enum StatsSource {
    ON_NOTIFICATON
}
