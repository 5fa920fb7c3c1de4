package com.opera.max.ui.drarino.chart;

/**
 * Small helpers for chart and level drawing.
 */
public final class ChartUtils {
    /**
     * Largest difference at which two drawing values count as equal.
     */
    private static final float EPSILON = 0.0001f;

    private ChartUtils() {
    }

    /**
     * True when a and b differ by less than 0.0001, too little to show.
     */
    public static boolean approxEquals(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
