package com.opera.max.web;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-app choices about the dialog shown when an app's traffic is blocked, kept in the
 * "com.opera.max.block_dialog" preferences under the app's uid. An app whose dialog is disabled
 * gets a toast instead.
 */
public final class BlockDialogSettings {
    private final SharedPreferences prefs;

    BlockDialogSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("com.opera.max.block_dialog",
                Context.MODE_PRIVATE);
    }

    public boolean isDialogDisabled(int uid) {
        return prefs.getBoolean(Integer.toString(uid), false);
    }

    public void setDialogDisabled(int uid, boolean disabled) {
        if (disabled) {
            prefs.edit().putBoolean(Integer.toString(uid), true).apply();
        } else {
            prefs.edit().remove(Integer.toString(uid)).apply();
        }
    }
}
