package com.opera.max.ui.v5.theme;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

/**
 * Colours an activity's status bar with the current theme colour.
 */
public final class StatusBarTheme {

    private StatusBarTheme() {
    }

    /**
     * Does nothing before Lollipop, where the status bar colour cannot be set, or when the
     * activity has no window.
     */
    public static void apply(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        if (window != null) {
            // The first stroke colour is the theme colour itself.
            window.setStatusBarColor(ThemeManager.getInstance(activity).getStrokeColors()[0]);
        }
    }
}
