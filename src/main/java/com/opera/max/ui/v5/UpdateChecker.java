package com.opera.max.ui.v5;

import com.opera.max.core.upgrade.UpdateManager;

/**
 * Handles the "check for update" menu entry: the update manager asks the update server, and its
 * listener shows the answer, or the offline or error message.
 */
public final class UpdateChecker {

    private UpdateChecker() {
    }

    public static void check() {
        UpdateManager.getInstance().checkForUpdate();
    }
}
