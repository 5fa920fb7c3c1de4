package com.opera.max.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.opera.max.BoostApplication;

import java.io.File;

/**
 * Checks for the permissions and privileges some features need: drawing over other apps for the
 * floating window, and root for the tunnel mode that bypasses the VPN service.
 */
public final class PermissionUtils {
    /** Where su is found on rooted devices. */
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su",
            "/su/bin/su"
    };

    private PermissionUtils() {
    }

    /** True when the app may draw over other apps; always true before Android 6. */
    public static boolean canDrawOverlays() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(BoostApplication.getAppContext());
    }

    /**
     * The intent that opens the system screen for granting this app the overlay permission, or
     * null when the permission is not needed, already granted, or there is no such screen.
     */
    public static Intent getOverlayPermissionIntent() {
        if (canDrawOverlays()) {
            return null;
        }
        Context context = BoostApplication.getAppContext();
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        return intent;
    }

    /**
     * True when the tunnel mode that bypasses the VPN service cannot run because the device is not
     * rooted (no su binary in the usual places).
     */
    public static boolean isBypassUnavailable() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return false;
            }
        }
        return true;
    }
}
