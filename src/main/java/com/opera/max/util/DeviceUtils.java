package com.opera.max.util;

import android.os.SystemProperties;
import android.text.TextUtils;

import com.opera.max.ui.v6.bgprotection.GuardAppManager;

/**
 * Tells which vendor system the device runs. A vendor system names itself in a system property
 * (its "ROM key", e.g. ro.miui.ui.version.name with the value V8), so a guard-app entry of the
 * asset says which property must be set, and to which value, for its settings app to apply.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * True when romKey is empty (the entry applies everywhere), or when the system property
     * romKey is set and, if romVersion is given, equals it ignoring case.
     */
    public static boolean matches(String romKey, String romVersion) {
        if (TextUtils.isEmpty(romKey)) {
            return true;
        }
        String value = SystemProperties.get(romKey, "");
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return TextUtils.isEmpty(romVersion) || romVersion.equalsIgnoreCase(value.trim());
    }

    /** True when a guard app of this device's system has an auto-start settings screen. */
    public static boolean hasAutoStartSettings() {
        for (GuardAppManager.AppInfo app : GuardAppManager.getInstance().getVisibleSystemApps()) {
            if (app.guide != null && app.guide.toLowerCase().contains("autostart")) {
                return true;
            }
        }
        return false;
    }

    /** True when a guard app of this device's system has another (background) settings screen. */
    public static boolean hasBackgroundSettings() {
        for (GuardAppManager.AppInfo app : GuardAppManager.getInstance().getVisibleSystemApps()) {
            if (app.guide != null && !app.guide.toLowerCase().contains("autostart")) {
                return true;
            }
        }
        return false;
    }
}
