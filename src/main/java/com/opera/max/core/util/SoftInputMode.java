package com.opera.max.core.util;

import android.view.WindowManager;

/**
 * How a window adjusts when the soft keyboard shows, as the SOFT_INPUT_ADJUST_* value of
 * WindowManager.LayoutParams. Screens keep the mode they had so they can put it back.
 */
public enum SoftInputMode {
    ADJUST_RESIZE(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    private final int value;

    SoftInputMode(int value) {
        this.value = value;
    }

    /** The SOFT_INPUT_ADJUST_* value of this mode. */
    public int getValue() {
        return value;
    }
}
