package com.opera.max.core.traffic_package.sms;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;

/**
 * Offline mode for the SMS package query, set from the debug screen: when enabled, the query
 * works with the SMS number given here. Both values are kept in the "sms_package_config"
 * preferences; offline mode starts disabled and the number empty.
 */
public final class SmsPackageConfig {
    private static final String PREFS_NAME = "sms_package_config";
    private static final String KEY_ENABLED = "offline_mode";
    private static final String KEY_NUMBER = "sms_number";

    private SmsPackageConfig() {
    }

    public static boolean isEnabled() {
        return prefs().getBoolean(KEY_ENABLED, false);
    }

    public static void setEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public static String getNumber() {
        return prefs().getString(KEY_NUMBER, "");
    }

    public static void setNumber(String number) {
        prefs().edit().putString(KEY_NUMBER, number != null ? number : "").apply();
    }

    private static SharedPreferences prefs() {
        return BoostApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
