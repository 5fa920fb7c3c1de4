package com.opera.max.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.opera.max.core.util.KeyboardUtil;

/**
 * Holds one Handler on the main thread for delayed UI work that must be cancellable from
 * elsewhere, and hides the soft keyboard of a view.
 */
public final class HandlerHolder {

    public static final Handler handler = new Handler(Looper.getMainLooper());

    private HandlerHolder() {
    }

    /** Hides the keyboard shown for the view's window; a null view is ignored. */
    public static void hideSoftInput(View view) {
        KeyboardUtil.hideKeyboard(view);
    }
}
