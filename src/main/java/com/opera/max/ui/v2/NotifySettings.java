package com.opera.max.ui.v2;

import android.content.Context;

import com.opera.max.core.AppManager;
import com.opera.max.core.AppSettings;
import com.opera.max.core.PreferenceKey;

/**
 * What the shortcut screens need to know of the app's set-up: whether the first run was gone
 * through, whether the persistent notification is off, and whether a saving start waits for the
 * VPN approval.
 */
public final class NotifySettings {
    private static final String PREFS_NAME = "notify_settings";
    private static final String KEY_PENDING = "pending";

    private static NotifySettings instance;

    public static synchronized NotifySettings getInstance() {
        if (instance == null) {
            instance = new NotifySettings();
        }
        return instance;
    }

    private NotifySettings() {
    }

    /** True once the first-run screens were shown. */
    public static boolean isReady(Context context) {
        return AppManager.getInstance(context).getBoolean(PreferenceKey.FIRST_RUN_EXPERIENCE_SHOWN);
    }

    /** Records whether a saving start waits for the VPN approval. */
    public static void setPending(Context context, boolean pending) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_PENDING, pending).apply();
    }

    /** True when the persistent notification is switched off. */
    public boolean isNotificationOff() {
        return !AppSettings.getInstance().isNotificationEnabled();
    }
}
