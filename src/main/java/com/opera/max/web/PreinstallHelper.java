package com.opera.max.web;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * What the app knows about having come preinstalled on the device: whether it is part of the
 * system image, and whether the discovery is to be shown without asking.
 */
public final class PreinstallHelper {
    private final boolean preinstalled;
    private final boolean silent;

    private PreinstallHelper(boolean preinstalled, boolean silent) {
        this.preinstalled = preinstalled;
        this.silent = silent;
    }

    /**
     * @param silent whether the discovery is done without asking the user
     */
    public static PreinstallHelper create(Context context, boolean silent) {
        ApplicationInfo info = context.getApplicationInfo();
        boolean preinstalled = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        return new PreinstallHelper(preinstalled, silent);
    }
}
