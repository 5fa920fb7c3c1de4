package com.opera.max.core.web;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;

/**
 * The switch behind the hidden debug menu entry. Its state is kept in the "debug_switch"
 * preferences under "enabled", so it survives restarts.
 */
public final class DebugSwitch {
    private static final String PREFS_NAME = "debug_switch";
    private static final String KEY_ENABLED = "enabled";

    private static DebugSwitch instance;

    private final SharedPreferences prefs;

    private DebugSwitch(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized DebugSwitch getInstance() {
        if (instance == null) {
            instance = new DebugSwitch(BoostApplication.getAppContext());
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}
