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

    /**
     * True for the mobile types (including the mobile sub-types such as MMS or HIPRI).
     */
    public static boolean isCellular(int type) {
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for the connection kinds the VPN filters, Wi-Fi and the mobile types (including the
     * mobile sub-types such as MMS or HIPRI); false for Ethernet, Bluetooth and the rest.
     */
    public static boolean isSupported(int type) {
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                return true;
            default:
                return false;
        }
    }
}
