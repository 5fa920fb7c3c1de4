package com.opera.max.util;

import com.opera.max.core.util.UsageTracker;

/**
 * Reports notification events to the app's usage records. It sends nothing anywhere: every report
 * goes to UsageTracker, which logs and counts it on the device, under the same names UsageTracker
 * uses for the same events.
 */
public final class StatsReporter {
    private StatsReporter() {
    }

    public static void reportEvent(StatsEvent event) {
        UsageTracker.record(event.name(), null);
    }

    /** Savings were switched on or off from the given place. */
    public static void reportSavingsState(boolean on, StatsSource source) {
        UsageTracker.record("SAVINGS_STATE", (on ? "ON" : "OFF") + "/" + source.name());
    }

    /** A notification of the given kind, a StatsEvent name, was shown. */
    public static void reportNotification(String notificationType) {
        UsageTracker.record("NOTIFICATION_DISPLAY", notificationType);
    }
}
