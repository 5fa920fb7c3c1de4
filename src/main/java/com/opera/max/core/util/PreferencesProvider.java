package com.opera.max.core.util;

import android.content.Context;

import com.opera.max.BoostApplication;

/**
 * Hands out the app's {@link AppPreferences}, opened once on first use from the application
 * context.
 */
public final class PreferencesProvider {
    private static final String PREFS_NAME = "app_general";

    private static AppPreferences appPreferences;

    private PreferencesProvider() {
    }

    public static synchronized AppPreferences getAppPreferences() {
        if (appPreferences == null) {
            appPreferences = new AppPreferences(BoostApplication.getAppContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
        }
        return appPreferences;
    }
}
