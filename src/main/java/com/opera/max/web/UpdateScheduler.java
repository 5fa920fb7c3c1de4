package com.opera.max.web;

/**
 * How often a usage query takes up new traffic.
 */
public final class UpdateScheduler {
    private UpdateScheduler() {
    }

    public enum Mode {
        /** On every change of the traffic store. */
        REALTIME(0),
        /** At most once a minute. */
        PERIODIC(60 * 1000);

        final long minIntervalMs;

        Mode(long minIntervalMs) {
            this.minIntervalMs = minIntervalMs;
        }
    }
}
