package com.opera.max.web;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;

/**
 * Whether the service refused this device, as recorded under "device_blocked" in the
 * "com.opera.max.device_restrictions" preferences; a device is not blocked until recorded so.
 */
public final class DeviceRestrictions {
    private static DeviceRestrictions instance;

    private final SharedPreferences prefs;

    public static synchronized DeviceRestrictions getInstance() {
        if (instance == null) {
            instance = new DeviceRestrictions(BoostApplication.getAppContext());
        }
        return instance;
    }

    private DeviceRestrictions(Context context) {
        prefs = context.getSharedPreferences("com.opera.max.device_restrictions", Context.MODE_PRIVATE);
    }

    public boolean isDeviceBlocked() {
        return prefs.getBoolean("device_blocked", false);
    }
}
