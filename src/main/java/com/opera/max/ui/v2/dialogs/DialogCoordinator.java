package com.opera.max.ui.v2.dialogs;

import android.app.Activity;

import com.opera.max.web.ConnectionManager;

/**
 * The v2 home's connection dialogs: while the system restricts the app's background data on
 * every network, the restriction dialog is shown once per run; asked for while the screen was
 * finishing, it waits for showPending.
 */
public final class DialogCoordinator {
    private static boolean shown;
    private static boolean pending;

    private DialogCoordinator() {
    }

    /** True when a dialog was started. */
    public static synchronized boolean showIfNeeded(Activity activity) {
        if (shown || !ConnectionManager.getInstance().isFullyRestricted()) {
            return false;
        }
        if (activity.isFinishing()) {
            pending = true;
            return false;
        }
        shown = true;
        DialogBgDataRestricted.launch(activity);
        return true;
    }

    public static synchronized void showPending(Activity activity) {
        if (pending) {
            pending = false;
            showIfNeeded(activity);
        }
    }
}
