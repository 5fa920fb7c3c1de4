package com.opera.max.util;

import android.content.Context;
import android.content.Intent;

import com.opera.max.core.util.PermissionUtils;

/**
 * What the device's system allows or needs: whether its launcher is one that RomDetector knows
 * (such launchers take home-screen shortcuts by an implicit action), and the system screen for the
 * overlay permission.
 */
public final class DeviceStateUtils {
    private DeviceStateUtils() {
    }

    /** True on a ROM that RomDetector knows. */
    public static boolean isSpecialRom() {
        return !RomDetector.isUnknownRom();
    }

    /**
     * Opens the system screen where the app is allowed to draw over other apps, when the
     * permission is missing and the screen exists.
     *
     * @param newTask start it in a new task, for a context that is no activity
     */
    public static void openOverlaySettings(Context context, boolean newTask) {
        Intent intent = PermissionUtils.getOverlayPermissionIntent();
        if (intent == null) {
            return;
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
