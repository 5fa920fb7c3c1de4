package com.opera.max.core.util;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.DisplayMetrics;

import com.opera.max.BoostApplication;

/**
 * Screen sizes and dialog placement.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    private static DisplayMetrics metrics() {
        return BoostApplication.getAppContext().getResources().getDisplayMetrics();
    }

    /** The screen width in pixels, in the current orientation. */
    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    /** The screen height in pixels, in the current orientation. */
    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * The width for a centred dialog: 90% of the screen's shorter side, so a dialog keeps the same
     * width in landscape. For example, a 1080 x 1920 screen gives 972.
     */
    public static int getDialogWidth() {
        DisplayMetrics dm = metrics();
        return Math.min(dm.widthPixels, dm.heightPixels) * 9 / 10;
    }

    /**
     * Shows the dialog under the tag, first removing a fragment already shown under it so the two
     * do not stack. State loss is allowed, so this also works after onSaveInstanceState.
     */
    public static void showDialogFragment(FragmentManager manager, DialogFragment dialog, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment previous = manager.findFragmentByTag(tag);
        if (previous != null) {
            transaction.remove(previous);
        }
        transaction.add(dialog, tag);
        transaction.commitAllowingStateLoss();
    }
}
