package com.opera.max.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;

/**
 * A named SharedPreferences file with short getters and setters. Each put is written at once
 * (apply, or commit when asked), so a store made only for one put needs nothing more. The
 * preferences and a shared editor are public for callers that need more than these methods.
 */
public class PrefStore {
    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    public PrefStore(String name) {
        preferences = BoostApplication.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * With commit true the value is written to disk before this returns; otherwise it is written
     * in the background.
     */
    public void putString(String key, String value, boolean commit) {
        editor.putString(key, value);
        write(commit);
    }

    /** Returns the stored int, or 0 when there is none. */
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    /** Returns the stored long, or 0 when there is none. */
    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    /**
     * With commit true the value is written to disk before this returns; otherwise it is written
     * in the background.
     */
    public void putLong(String key, long value, boolean commit) {
        editor.putLong(key, value);
        write(commit);
    }

    private void write(boolean commit) {
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /** Writes whatever was put through the editor field. */
    public void apply() {
        editor.apply();
    }
}
