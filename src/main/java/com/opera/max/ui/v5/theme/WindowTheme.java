package com.opera.max.ui.v5.theme;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Gives an activity's window the current theme's page background colour.
 */
public final class WindowTheme {
    /** ThemeManager background colour type of the window. */
    private static final int COLOR_TYPE = 0;

    private WindowTheme() {
    }

    public static void apply(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window != null) {
            // The last background entry is the page colour.
            int[] colors = ThemeManager.getInstance(activity).getBackgroundColors(COLOR_TYPE);
            window.setBackgroundDrawable(new ColorDrawable(colors[colors.length - 1]));
        }
    }
}
