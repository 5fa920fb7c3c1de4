package com.opera.max.ui.drarino.chart;

/**
 * Floating point comparisons with a tolerance, for chart geometry, and the choice of round axis
 * steps.
 */
public final class FloatCompare {
    /** Values closer than this count as equal. */
    private static final double EPSILON = 1e-6;

    private FloatCompare() {
    }

    public static boolean isZero(double value) {
        return Math.abs(value) < EPSILON;
    }

    public static boolean isEqual(double a, double b) {
        return Math.abs(a - b) < EPSILON * Math.max(1.0, Math.max(Math.abs(a), Math.abs(b)));
    }

    /**
     * The smallest number of the form 1, 2 or 5 times a power of ten that is at least the value,
     * for example 3.2 gives 5 and 1200 gives 2000. Values of zero or below give 0.
     */
    public static double niceNumber(double value) {
        if (value <= 0 || Double.isNaN(value)) {
            return 0;
        }
        double power = Math.pow(10, Math.floor(Math.log10(value)));
        double fraction = value / power;
        double nice;
        if (fraction <= 1 + EPSILON) {
            nice = 1;
        } else if (fraction <= 2 + EPSILON) {
            nice = 2;
        } else if (fraction <= 5 + EPSILON) {
            nice = 5;
        } else {
            nice = 10;
        }
        return nice * power;
    }
}
