package com.opera.max.core.traffic_package.ct;

/**
 * Debug switch for the China Telecom package query reports: while enabled, every report is sent,
 * including repeats and errors that are normally not reported. It starts off in every new process.
 */
public final class CTDebugSettings {
    public static volatile boolean enabled;

    private CTDebugSettings() {
    }
}
