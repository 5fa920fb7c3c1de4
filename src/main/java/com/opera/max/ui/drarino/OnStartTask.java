package com.opera.max.ui.drarino;

import com.opera.max.core.util.KeyboardUtil;

/**
 * Posted from the usage setting dialog's onStart: focuses the total box and shows the keyboard.
 */
final class OnStartTask implements Runnable {
    private final DrarinoPackageUsageSettingDialogFragment fragment;

    OnStartTask(DrarinoPackageUsageSettingDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.mTotalUsageInputBox.requestFocus();
        KeyboardUtil.showSoftInput(fragment.mTotalUsageInputBox);
    }
}
