package com.opera.max.util;

import android.view.View;

/**
 * Drawable helpers for views.
 */
public final class DrawableUtil {
    private DrawableUtil() {
    }

    /**
     * Sets the drawable resource as the view's background; with keepPadding the padding set on
     * the view stays (a background with padding of its own would replace it).
     */
    public static void setViewBackground(View view, int resId, boolean keepPadding) {
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackgroundResource(resId);
        if (keepPadding) {
            view.setPadding(left, top, right, bottom);
        }
    }
}
