package com.opera.max.ui.v5.theme;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import com.opera.max.ui.v5.ActionBar;
import com.opera.max.ui.v5.ThemedActionBarActivity;

/**
 * Colours an activity's action bar with the current theme colour: the v5 action bar of a
 * ThemedActionBarActivity, and the platform action bar when the window has one.
 */
public final class ActionBarTheme {

    private ActionBarTheme() {
    }

    public static void apply(Activity activity) {
        if (activity == null) {
            return;
        }
        // The first stroke colour is the theme colour itself.
        int color = ThemeManager.getInstance(activity).getStrokeColors()[0];

        if (activity instanceof ThemedActionBarActivity) {
            ActionBar actionBar = ((ThemedActionBarActivity) activity).getThemedActionBar();
            if (actionBar != null && actionBar.getView() != null) {
                actionBar.getView().setBackgroundColor(color);
            }
        }

        android.app.ActionBar platformBar = activity.getActionBar();
        if (platformBar != null) {
            platformBar.setBackgroundDrawable(new ColorDrawable(color));
        }
    }
}
