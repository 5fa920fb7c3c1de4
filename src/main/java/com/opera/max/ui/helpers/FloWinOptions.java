package com.opera.max.ui.helpers;

import android.view.WindowManager;

import com.opera.max.core.util.ByteFormatter;

/**
 * Floating-window helpers: window parameters and the compact amount text the capsules show.
 */
public final class FloWinOptions {
    private FloWinOptions() {
    }

    /**
     * Window parameters for a floating view at (x, y); a width or height of 0 wraps the content
     * and MATCH_PARENT (-1) fills the screen. The given type is used where the platform still
     * allows it; from Android 8 on only the overlay type is allowed.
     */
    public static void setupLayoutParams(WindowManager.LayoutParams params, int x, int y, int width,
            int height, int flags, int type) {
        ByteFormatter.initLayoutParams(params, x, y, width, height, flags);
        if (android.os.Build.VERSION.SDK_INT < 26) {
            params.type = type;
        }
    }

    /** "1.5 MB" becomes "1.5MB", short enough for a capsule. */
    public static String formatTraffic(String amount) {
        return amount == null ? "" : amount.replace(" ", "");
    }

    public static String format(String amount) {
        return formatTraffic(amount);
    }
}
