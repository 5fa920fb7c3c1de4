package com.opera.max.core.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers: enabling or disabling a view with everything inside it, and setting a background
 * with or without keeping the view's padding.
 */
public final class CapsuleViewUtils {
    private CapsuleViewUtils() {
    }

    /**
     * Enables or disables the view and all views inside it.
     */
    public static void setTreeEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTreeEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Same as {@link #setTreeEnabled(View, boolean)}.
     */
    public static void setViewEnabled(View view, boolean enabled) {
        setTreeEnabled(view, enabled);
    }

    /**
     * Sets the drawable as the view's background. Setting a background can replace the view's
     * padding with the drawable's; with keepPadding the view keeps the padding it had.
     */
    public static void setDrawable(View view, Drawable drawable, boolean keepPadding) {
        if (view == null) {
            return;
        }
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackground(drawable);
        if (keepPadding) {
            view.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Same as {@link #setDrawable(View, Drawable, boolean)}.
     */
    public static void applyDrawable(View view, Drawable drawable, boolean keepPadding) {
        setDrawable(view, drawable, keepPadding);
    }
}
