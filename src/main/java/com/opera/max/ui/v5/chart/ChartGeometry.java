package com.opera.max.ui.v5.chart;

import android.content.Context;

/**
 * Sizes shared by the parts of a line chart, so the graph lines up with its axes: the width of one
 * X step and the space kept free above and below the plotted values.
 */
final class ChartGeometry {
    private static final float STEP_DP = 40f;
    private static final float INSET_DP = 12f;

    private ChartGeometry() {
    }

    /** Pixels between two neighbouring X ticks. */
    static float stepWidth(Context context) {
        return STEP_DP * context.getResources().getDisplayMetrics().density;
    }

    /** Pixels kept free above the highest and below the lowest value. */
    static float verticalInset(Context context) {
        return INSET_DP * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The y coordinate of a value in a view of the given height whose top value is max.
     */
    static float valueToY(double value, double max, int height, float inset) {
        float plot = Math.max(0f, height - 2 * inset);
        if (max <= 0) {
            return inset + plot;
        }
        double ratio = Math.max(0.0, Math.min(1.0, value / max));
        return (float) (inset + plot * (1.0 - ratio));
    }
}
