package com.opera.max.core.util;

/**
 * Process-wide switch for extra debugging behaviour, turned on from the debug screen. It starts
 * off in every new process.
 */
public final class DebugFlags {
    public static volatile boolean enabled;

    private DebugFlags() {
    }
}
