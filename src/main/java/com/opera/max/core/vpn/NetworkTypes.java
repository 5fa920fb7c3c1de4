package com.opera.max.core.vpn;

import android.net.ConnectivityManager;

/**
 * Reads the connection kind out of a ConnectivityManager network type number.
 */
public final class NetworkTypes {

    private NetworkTypes() {
    }

    /**
     * True for a Wi-Fi connection; every mobile, Bluetooth and other type is false.
     */
    public static boolean isWifi(int type) {
        return type == ConnectivityManager.TYPE_WIFI;
    }
}
