package com.opera.max.core.util;

/**
 * The place in the UI where a saving switch change came from, as recorded by UsageTracker. The
 * constant name is the recorded value.
 */
public enum TrackingSource {
    ON_HOME_CENTER,
    ON_HOME_TOP_LEFT,
    ON_NOTIFICATON
}
