package com.opera.max.statistics;

import com.opera.max.core.util.UsageTracker;

/**
 * Reports statistics events. Each event is recorded by UsageTracker under its class name, with
 * the event's own text as the detail when its class gives one (overrides toString).
 */
public final class OupengStatsReporter {
    private static OupengStatsReporter instance;

    public static synchronized OupengStatsReporter getInstance() {
        if (instance == null) {
            instance = new OupengStatsReporter();
        }
        return instance;
    }

    private OupengStatsReporter() {
    }

    public void report(Object event) {
        if (event == null) {
            return;
        }
        Class<?> type = event.getClass();
        UsageTracker.record(type.getSimpleName(), describes(type) ? event.toString() : null);
    }

    private static boolean describes(Class<?> type) {
        try {
            return type.getMethod("toString").getDeclaringClass() != Object.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
