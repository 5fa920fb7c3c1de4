package com.opera.max.core.util;

/**
 * Helpers for numbers.
 */
public final class NumberUtils {
    private NumberUtils() {
    }

    /**
     * Limits a percentage to the range 0 to 100, e.g. 130 gives 100 and -5 gives 0.
     */
    public static int clampPercent(int percent) {
        return Math.max(0, Math.min(100, percent));
    }
}
