/*
 * Immutable snapshot returned by PerformanceManager.getStatus. lowPerformance is filled from a
 * battery level below 30, and message is a format string chosen by mode and not yet formatted.
 */
package com.opera.max.performance;

public final class PerformanceStatus {
    public final PerformanceMode mode;
    public final boolean lowPerformance;
    public final boolean lowMemory;
    public final String message;

    public PerformanceStatus(PerformanceMode mode, boolean lowPerformance,
                             boolean lowMemory, String message) {
        this.mode = mode;
        this.lowPerformance = lowPerformance;
        this.lowMemory = lowMemory;
        this.message = message;
    }
}
