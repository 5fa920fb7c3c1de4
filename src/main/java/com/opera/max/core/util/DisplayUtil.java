package com.opera.max.core.util;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.res.Resources;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Display helpers: density-independent pixels, colours as text, and showing dialogs.
 */
public final class DisplayUtil {
    private DisplayUtil() {
    }

    /**
     * Density-independent pixels to pixels, rounded. For example 10 dp at density 1.5 is 15 px.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The colour as "#RRGGBB"; alpha is dropped. For example 0xFF1A2B3C gives "#1A2B3C".
     */
    public static String toColorHex(int color) {
        return String.format(Locale.US, "#%06X", color & 0xFFFFFF);
    }

    /**
     * Shows the dialog; see {@link DialogUtils#show}.
     */
    public static void showDialog(FragmentManager fragmentManager, DialogFragment dialog) {
        DialogUtils.show(fragmentManager, dialog);
    }

    /**
     * Same as {@link #showDialog}.
     */
    public static void show(FragmentManager fragmentManager, DialogFragment dialog) {
        DialogUtils.show(fragmentManager, dialog);
    }

    /**
     * Opens or closes the activity with no transition, for the screens the home-screen shortcuts
     * show over the launcher.
     */
    public static void applyTransition(Activity activity) {
        activity.overridePendingTransition(0, 0);
    }

    /** Gives back the status bar that a full-screen shortcut screen hid. */
    public static void resetWindow(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
