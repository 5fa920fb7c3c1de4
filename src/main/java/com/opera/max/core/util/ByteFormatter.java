package com.opera.max.core.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.drarino.max.R;
import com.opera.max.BoostApplication;
import com.opera.max.core.CapsuleStyle;
import com.opera.max.core.FloWinShowMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Text and window helpers for the floating window: amounts from {@link ByteConverter} as text,
 * the labels and icons of the show-mode and capsule-style choices, and the window parameters of
 * the capsule.
 *
 * The label lists follow the order of FloWinShowMode.values() and CapsuleStyle.values(), so an
 * index into a list is an index into the matching values().
 */
public final class ByteFormatter {
    private ByteFormatter() {
    }

    /**
     * The amount and unit with no space between, e.g. "1.5KB".
     */
    public static String format(ByteConverter.Amount amount) {
        return amount.value + amount.unit;
    }

    /**
     * The amount and unit with a space between, e.g. "1.5 KB".
     */
    public static String formatBytes(ByteConverter.Amount amount) {
        return amount.value + " " + amount.unit;
    }

    public static boolean isFloWinAvailable() {
        return FloatWindowUtils.isSupported();
    }

    public static List<String> getShowModeLabels() {
        List<String> labels = new ArrayList<String>();
        for (FloWinShowMode mode : FloWinShowMode.values()) {
            labels.add(getShowModeLabel(mode));
        }
        return labels;
    }

    public static String getShowModeLabel(FloWinShowMode mode) {
        return mode == null ? "" : toLabel(mode.name());
    }

    public static List<String> getShowStyleLabels() {
        List<String> labels = new ArrayList<String>();
        for (CapsuleStyle style : CapsuleStyle.values()) {
            labels.add(getShowStyleLabel(style));
        }
        return labels;
    }

    public static String getShowStyleLabel(CapsuleStyle style) {
        if (style == null) {
            return "";
        }
        switch (style) {
            case NETWRORK_VELOCITY:
                // The constant's name is misspelt; the label is not.
                return "Network velocity";
            default:
                return toLabel(style.name());
        }
    }

    /**
     * One icon per capsule style, in the order of {@link #getShowStyleLabels()}: the capsule's
     * own background at its normal level.
     */
    public static List<Drawable> getShowStyleIcons() {
        Context context = BoostApplication.getAppContext();
        List<Drawable> icons = new ArrayList<Drawable>();
        for (CapsuleStyle style : CapsuleStyle.values()) {
            int resId;
            switch (style) {
                case NETWRORK_VELOCITY:
                    resId = R.drawable.flo_win_capsule_network_velocity_0039;
                    break;
                case TRAFFIC:
                default:
                    resId = R.drawable.flo_win_capsule_traffic_0021;
                    break;
            }
            icons.add(context.getResources().getDrawable(resId));
        }
        return icons;
    }

    /**
     * Sets up the parameters of a floating window at (x, y) from the top left of the screen. A
     * width or height of 0 means wrap content; MATCH_PARENT (-1) fills the screen. The window
     * floats over other apps, is translucent, and gets the given window flags.
     */
    public static void initLayoutParams(WindowManager.LayoutParams params, int x, int y, int width,
            int height, int flags) {
        params.type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = flags;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = x;
        params.y = y;
        params.width = width != 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = height != 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    // "SHOW_ALWAYS" gives "Show always".
    private static String toLabel(String name) {
        String words = name.replace('_', ' ').toLowerCase(Locale.US);
        return words.isEmpty() ? words : Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }
}
