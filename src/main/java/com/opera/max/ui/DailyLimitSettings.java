package com.opera.max.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;

import java.util.Observable;

/**
 * The daily traffic limit settings: whether the limit is on, how it is given, the percentage of
 * the monthly plan and the limit in MB. Kept in SharedPreferences; observers are told after every
 * change, on the thread that made it.
 */
public final class DailyLimitSettings extends Observable {
    private static final String PREFS_NAME = "daily_traffic_limit";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_MODE = "mode";
    private static final String KEY_RATIO = "ratio";
    private static final String KEY_VALUE_MB = "value_mb";

    private static DailyLimitSettings instance;

    private final SharedPreferences prefs;

    private DailyLimitSettings(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized DailyLimitSettings getInstance() {
        if (instance == null) {
            instance = new DailyLimitSettings(BoostApplication.getAppContext());
        }
        return instance;
    }

    public boolean isEnabled() {
        return prefs.getBoolean(KEY_ENABLED, false);
    }

    public void setEnabled(boolean enabled) {
        if (enabled != isEnabled()) {
            prefs.edit().putBoolean(KEY_ENABLED, enabled).apply();
            changed();
        }
    }

    /**
     * VALUE until a mode is chosen.
     */
    public LimitMode getMode() {
        String name = prefs.getString(KEY_MODE, LimitMode.VALUE.name());
        try {
            return LimitMode.valueOf(name);
        } catch (IllegalArgumentException e) {
            return LimitMode.VALUE;
        }
    }

    public void setMode(LimitMode mode) {
        if (mode != getMode()) {
            prefs.edit().putString(KEY_MODE, mode.name()).apply();
            changed();
        }
    }

    /**
     * Percentage of the monthly plan; 0 until one is chosen.
     */
    public int getRatio() {
        return prefs.getInt(KEY_RATIO, 0);
    }

    public void setRatio(int ratio) {
        if (ratio != getRatio()) {
            prefs.edit().putInt(KEY_RATIO, ratio).apply();
            changed();
        }
    }

    /**
     * The limit in MB; -1 until one is set.
     */
    public int getValueMb() {
        return prefs.getInt(KEY_VALUE_MB, -1);
    }

    public void setValueMb(int valueMb) {
        if (valueMb != getValueMb()) {
            prefs.edit().putInt(KEY_VALUE_MB, valueMb).apply();
            changed();
        }
    }

    private void changed() {
        setChanged();
        notifyObservers();
    }
}
