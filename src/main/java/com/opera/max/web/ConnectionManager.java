package com.opera.max.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.opera.max.BoostApplication;
import com.opera.max.core.web.SavingController;

/**
 * Whether the app's connection (its saving VPN) is on, and whether the system keeps it from
 * using data in the background: on mobile data through the Data Saver (Android 7.0 on), and on
 * Wi-Fi when BgDataRestrictionManager found the Wi-Fi network blocked.
 */
public final class ConnectionManager {
    private static ConnectionManager instance;

    private final Context context;

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager(BoostApplication.getAppContext());
        }
        return instance;
    }

    private ConnectionManager(Context context) {
        this.context = context;
    }

    /** Whether the user has the connection switched on. */
    public boolean isEnabled() {
        return SavingController.isEnabled(context);
    }

    public boolean isMobileRestricted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    public boolean isWifiRestricted() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI
                && BgDataRestrictionManager.getInstance(context).isRestrictedFor(info);
    }

    /** Restricted on both mobile data and Wi-Fi. */
    public boolean isFullyRestricted() {
        return isMobileRestricted() && isWifiRestricted();
    }
}
