package com.opera.max.traffic_package;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;

/**
 * The package queries' stored settings (carrier, province, inquiry code and its version …), as
 * strings in the "package_query" preferences.
 */
public final class Preferences {
    private static final String PREFS_NAME = "package_query";

    private Preferences() {
    }

    public static String get(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    /**
     * @param synchronous write before returning rather than in the background
     * @param removeIfEmpty an empty or null value removes the key instead of storing ""
     */
    public static void put(String key, String value, boolean synchronous, boolean removeIfEmpty) {
        SharedPreferences.Editor editor = prefs().edit();
        if (removeIfEmpty && (value == null || value.isEmpty())) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        if (synchronous) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    private static SharedPreferences prefs() {
        return BoostApplication.getAppContext().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
    }
}
