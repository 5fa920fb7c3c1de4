package com.opera.max.core.util;

/**
 * Single events recorded by UsageTracker.track. The constant name is the recorded value.
 */
public enum TrackingEvent {
    OPEN_SAVING_BTN,
    UPGRADE
}
