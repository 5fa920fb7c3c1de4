package com.opera.max.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.opera.max.ui.v2.ActivityHelper;

/**
 * View chores shared by the cards.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** The activity the view is shown in, or null. */
    public static Activity getActivity(View view) {
        return ActivityHelper.findActivity(view.getContext());
    }

    /**
     * Puts the tinted drawable behind the image (as its background); keepPadding keeps the
     * view's padding, which setting a background would otherwise replace by the drawable's.
     */
    public static void applyTint(ImageView view, Drawable drawable, boolean keepPadding) {
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackground(drawable);
        if (keepPadding) {
            view.setPadding(left, top, right, bottom);
        }
    }
}
