package com.opera.max.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

/**
 * What the app knows about having come preinstalled on the device: whether it is part of the
 * system image, and whether the discovery is to be shown without asking.
 */
public final class PreinstallHelper {
    private static final String PREFS_NAME = "preinstall";
    private static final String KEY_DISCOVERED = "discovered";

    private final Context context;
    private final boolean preinstalled;
    private final boolean silent;

    private PreinstallHelper(Context context, boolean preinstalled, boolean silent) {
        this.context = context;
        this.preinstalled = preinstalled;
        this.silent = silent;
    }

    /**
     * Marks the discovery as done and, unless silent, opens the app's start screen.
     */
    public void launch() {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_DISCOVERED, true).apply();
        if (!silent) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /** Whether the app came with the system image and its discovery has not been done yet. */
    public boolean isDiscoveryPending() {
        return preinstalled && !context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_DISCOVERED, false);
    }

    /**
     * @param silent whether the discovery is done without asking the user
     */
    public static PreinstallHelper create(Context context, boolean silent) {
        ApplicationInfo info = context.getApplicationInfo();
        boolean preinstalled = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        return new PreinstallHelper(context, preinstalled, silent);
    }
}
