/*
 * Runnable posted by the dialog's onStart that focuses the total usage box and opens the soft
 * keyboard for it.
 */
package com.opera.max.ui.drarino;

import com.opera.max.core.util.KeyboardUtil;

final class DrarinoPackageUsageDebugDialog$1 implements Runnable {

    final DrarinoPackageUsageDebugDialog dialog;

    DrarinoPackageUsageDebugDialog$1(DrarinoPackageUsageDebugDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Focus comes first so the keyboard opens for this box.
        this.dialog.mTotalUsageInputBox.requestFocus();
        KeyboardUtil.showSoftInput(this.dialog.mTotalUsageInputBox);
    }
}
