package com.opera.max.util;

import android.graphics.Color;

/**
 * Colours for a percentage on a scale from bad (0, red) to good (100, the theme's green): the
 * primary colour for the window, the secondary one, darker, for the bars.
 */
public class PercentCalculator {
    private static final int BAD_PRIMARY = 0xffe0503c;
    private static final int BAD_SECONDARY = 0xffb33d2d;

    public int getPrimaryColor(int percent) {
        return blend(BAD_PRIMARY, ThemeColors.PRIMARY, percent);
    }

    public int getSecondaryColor(int percent) {
        return blend(BAD_SECONDARY, ThemeColors.ACCENT, percent);
    }

    private static int blend(int from, int to, int percent) {
        float f = Math.max(0, Math.min(100, percent)) / 100f;
        return Color.argb(255,
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }
}
