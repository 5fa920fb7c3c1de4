package com.opera.max.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * For translucent status bars: the bar's height, and a tinted view laid under it.
 */
public final class WindowInsetsHelper {
    private static final Object TINT_TAG = new Object();

    private WindowInsetsHelper() {
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Puts (or recolours) a view of the status bar's height and the colour at the top of parent. */
    public static void tintStatusBar(Activity activity, ViewGroup parent, int color, int index) {
        View tint = parent.findViewWithTag(TINT_TAG);
        if (tint == null) {
            tint = new View(activity);
            tint.setTag(TINT_TAG);
            parent.addView(tint, index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(activity)));
        }
        tint.setBackgroundColor(color);
    }
}
