package com.opera.max.core.util;

import android.app.DialogFragment;
import android.app.FragmentManager;

/**
 * Showing dialog fragments under a tag of the caller's choice, so the caller can find and remove
 * them later.
 */
public final class FragmentUtils {
    private FragmentUtils() {
    }

    /**
     * Shows the dialog under the tag. Once the activity has saved its state a normal show would
     * throw; the dialog is then added anyway, at the risk of not being restored with the activity.
     */
    public static void showDialog(FragmentManager fragmentManager, DialogFragment dialog, String tag) {
        if (fragmentManager == null || dialog == null) {
            return;
        }
        try {
            dialog.show(fragmentManager, tag);
        } catch (IllegalStateException e) {
            fragmentManager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
        }
    }
}
