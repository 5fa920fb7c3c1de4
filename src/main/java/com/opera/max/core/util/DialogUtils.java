package com.opera.max.core.util;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.res.Resources;

/**
 * Showing dialog fragments safely, and the height of the status bar.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    /**
     * Shows the dialog, tagged with its class name. After the activity has saved its state a
     * normal show would throw; the dialog is then added anyway, at the risk of not being restored
     * with the activity.
     */
    public static void show(FragmentManager fragmentManager, DialogFragment dialog) {
        if (fragmentManager == null || dialog == null) {
            return;
        }
        String tag = dialog.getClass().getName();
        try {
            dialog.show(fragmentManager, tag);
        } catch (IllegalStateException e) {
            fragmentManager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
        }
    }

    /**
     * The status bar's height in pixels, or 0 when the system does not say.
     */
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
