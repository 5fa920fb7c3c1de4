package com.opera.max.web;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

/**
 * Whether the device is in its idle (doze) state, in which the system holds back the network
 * anyway. Devices before Android 6.0 have no such state.
 */
final class DeviceIdleChecker {
    private DeviceIdleChecker() {
    }

    static boolean isIdle(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return power != null && power.isDeviceIdleMode();
    }
}
