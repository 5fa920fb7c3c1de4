package com.opera.max.web;

import android.content.Context;

import com.opera.max.BoostApplication;

import java.util.Set;

/**
 * The background blocking of apps, with one BlockedUidManager for Wi-Fi and one for mobile data:
 * an app blocked in the background may use the network only while it is in the foreground. Apps
 * are given by Linux uid.
 */
public final class BackgroundBlocker {
    private static BackgroundBlocker instance;

    private final Context context;
    private BlockedUidManager wifiManager;
    private BlockedUidManager mobileManager;

    static synchronized BackgroundBlocker getInstance() {
        if (instance == null) {
            instance = new BackgroundBlocker(BoostApplication.getAppContext());
        }
        return instance;
    }

    private BackgroundBlocker(Context context) {
        this.context = context;
    }

    /**
     * The manager for mobile data (cellular) or Wi-Fi, created on first use.
     */
    synchronized BlockedUidManager getManager(boolean cellular) {
        if (cellular) {
            if (mobileManager == null) {
                mobileManager = new BlockedUidManager(context, false);
            }
            return mobileManager;
        }
        if (wifiManager == null) {
            wifiManager = new BlockedUidManager(context, true);
        }
        return wifiManager;
    }

    /**
     * Blocks the apps in the background, or lifts that, on one network.
     */
    public void applyBackgroundSet(Set<Integer> uids, boolean blocked, boolean cellular) {
        getManager(cellular).setBackgroundSet(uids, blocked);
    }

    boolean isBackgroundBlocked(int uid, boolean cellular) {
        return getManager(cellular).isBackgroundTracked(uid);
    }
}
