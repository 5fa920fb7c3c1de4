package com.opera.max.ui.v2;

import android.app.Activity;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.drarino.max.R;

/**
 * Window and transition chores shared by the v2 screens.
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    /** The opened screen slides in from the end while the caller slides out. */
    public static void animateStart(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_end_to_start, R.anim.slide_out_end_to_start);
    }

    /** The closing screen slides out to the end. */
    public static void animateFinish(Activity activity) {
        activity.overridePendingTransition(0, R.anim.slide_out_right);
    }

    /**
     * Colours the screen's toolbar (the view R.id.v2_toolbar, when it has one) with toolbarColor
     * and the status bar with statusBarColor.
     */
    public static void applyColors(Activity activity, int toolbarColor, int statusBarColor) {
        View toolbar = activity.findViewById(R.id.v2_toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(toolbarColor);
        }
        setStatusBarColor(activity, statusBarColor);
    }

    /** Makes the toolbar the screen's action bar, with the up arrow that closes the screen. */
    public static void setToolbar(AppCompatActivity activity, Toolbar toolbar) {
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /** Colours the status bar where the system lets apps do so. */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
