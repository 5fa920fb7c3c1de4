package com.opera.max.core.web;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;

/**
 * Remembers which apps have their compression level overridden, so that they do not follow the
 * level chosen for all apps. The flags are kept by package name in the "app_level_override"
 * preferences.
 */
public final class AppLevelOverrideManager {
    private static final String PREFS_NAME = "app_level_override";

    private static AppLevelOverrideManager instance;

    private final SharedPreferences prefs;

    private AppLevelOverrideManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppLevelOverrideManager getInstance() {
        if (instance == null) {
            instance = new AppLevelOverrideManager(BoostApplication.getAppContext());
        }
        return instance;
    }

    /** Whether the app's level is overridden; false for a null package name. */
    public boolean isOverridden(String packageName) {
        return packageName != null && prefs.getBoolean(packageName, false);
    }

    /** Sets or clears the override; clearing drops the entry. A null package name is ignored. */
    public void setOverridden(String packageName, boolean overridden) {
        if (packageName == null) {
            return;
        }
        if (overridden) {
            prefs.edit().putBoolean(packageName, true).apply();
        } else {
            prefs.edit().remove(packageName).apply();
        }
    }
}
