package com.opera.max.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.opera.max.BoostApplication;
import com.opera.max.core.AppSettings;
import com.opera.max.core.FloWinShowMode;

/**
 * Whether the floating window can be shown on this device and whether the user has it on.
 */
public final class FloatWindowUtils {
    private FloatWindowUtils() {
    }

    /**
     * Windows over other apps need the overlay permission, which low-memory devices on Android 10
     * and later do not grant. Everywhere else the floating window is supported.
     */
    public static boolean isSupported() {
        if (Build.VERSION.SDK_INT < 29) {
            return true;
        }
        ActivityManager am = (ActivityManager) BoostApplication.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        return am == null || !am.isLowRamDevice();
    }

    /**
     * Whether the floating window's show mode is anything other than HIDE.
     */
    public static boolean isEnabled() {
        return AppSettings.getInstance().getFloWinShowMode() != FloWinShowMode.HIDE;
    }
}
