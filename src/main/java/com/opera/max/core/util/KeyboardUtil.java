package com.opera.max.core.util;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Showing and hiding the on-screen keyboard, and the way windows make room for it. The app keeps
 * one current soft-input mode, ADJUST_RESIZE at start; applying it to a window and restoring a
 * saved mode keep it up to date.
 */
public final class KeyboardUtil {
    private static SoftInputMode currentMode = SoftInputMode.ADJUST_RESIZE;

    private KeyboardUtil() {
    }

    /**
     * Focuses the view and shows the keyboard for it.
     */
    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        showSoftInput(view);
    }

    /**
     * Shows the keyboard for the view, which should already have focus.
     */
    public static void showSoftInput(View view) {
        InputMethodManager imm = getInputMethodManager(view);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides the keyboard of the view's window.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = getInputMethodManager(view);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static synchronized SoftInputMode getSoftInputMode() {
        return currentMode;
    }

    /**
     * Makes the window adjust for the keyboard in the current mode.
     */
    public static void applySoftInputMode(Window window) {
        setAdjustMode(window, getSoftInputMode());
    }

    /**
     * Puts a mode saved with {@link #getSoftInputMode()} back, on the window and as the current
     * mode.
     */
    public static void restoreSoftInputMode(Window window, SoftInputMode mode) {
        if (mode == null) {
            return;
        }
        synchronized (KeyboardUtil.class) {
            currentMode = mode;
        }
        setAdjustMode(window, mode);
    }

    // Replaces only the window's adjust bits, so the keyboard's visibility state is kept.
    private static void setAdjustMode(Window window, SoftInputMode mode) {
        if (window == null || mode == null) {
            return;
        }
        int adjust = mode.getValue();
        int current = window.getAttributes().softInputMode;
        window.setSoftInputMode((current & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) | adjust);
    }

    private static InputMethodManager getInputMethodManager(View view) {
        if (view == null) {
            return null;
        }
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
