package com.opera.max.ui.v2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.opera.max.ui.cache.AppIconProvider;
import com.opera.max.web.AppInfo;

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

    /** Whether saving is on for the network (the VPN saves on both while saving is on). */
    public static boolean isSavingsEnabled(Context context, com.opera.max.ui.v2.timeline.ConnectDataMode network) {
        return com.opera.max.core.web.SavingController.isSavingOn(context);
    }

    /** Whether the device has a mobile data network at all. */
    public static boolean isMobileDataAvailable(Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE) != null;
    }

    /** Called as the screen is destroyed: lets the input method drop its hold on the screen's views. */
    public static void release(Activity activity) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && activity.getWindow() != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /** The activity that context is or wraps, or null when it is none (an application context). */
    public static Activity findActivity(Context context) {
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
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

    /** Whether the device has mobile data but no Wi-Fi. */
    public static boolean isMobileOnly(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
                && !pm.hasSystemFeature(PackageManager.FEATURE_WIFI);
    }

    /** Colours the status bar where the system lets apps do so. */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * The text with the characters at [start, start + length) replaced by the app's icon (sized
     * iconSize) and its name.
     */
    public static CharSequence insertAppIcon(Context context, AppInfo app, String text, int start,
            int length, int iconSize) {
        Drawable icon;
        try {
            icon = context.getPackageManager().getApplicationIcon(app.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            icon = AppIconProvider.getDefaultIcon();
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        String replacement = "  " + app.getName();
        sb.replace(start, start + length, replacement);
        if (icon != null) {
            icon = icon.mutate();
            icon.setBounds(0, 0, iconSize, iconSize);
            sb.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM), start, start + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /** Spaces the text's lines so that an inserted icon of iconSize fits in a line. */
    public static void applyIconSize(TextView textView, int iconSize) {
        int extra = iconSize - textView.getLineHeight();
        if (extra > 0) {
            textView.setLineSpacing(extra, 1.0f);
        }
    }

    /** A toast of the text (which may hold icons of iconSize), long when durationMs exceeds 2 s. */
    public static void showToast(Context context, CharSequence text, TextView.BufferType type,
            int iconSize, int durationMs) {
        TextView view = new TextView(context);
        view.setText(text, type);
        applyIconSize(view, iconSize);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
