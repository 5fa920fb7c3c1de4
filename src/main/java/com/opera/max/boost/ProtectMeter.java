package com.opera.max.boost;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.opera.max.BoostApplication;
import com.opera.max.core.web.SavingController;

/**
 * Protection state of the Wi-Fi network the device is on.
 */
public class ProtectMeter {

    /** How the current Wi-Fi network is secured. */
    public enum WifiSecurityState {
        PUBLIC_UNPROTECTED,
        SECURE_UNPROTECTED,
        PROTECTED,
    }

    /**
     * How the connected Wi-Fi network is secured: PROTECTED while the saving VPN runs, otherwise
     * PUBLIC_UNPROTECTED for an open network and SECURE_UNPROTECTED for one with a password; null
     * when the device is on no Wi-Fi network.
     */
    public WifiSecurityState getStatus() {
        WifiManager wifiManager = (WifiManager) BoostApplication.getAppContext()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        if (info == null || info.getNetworkId() == -1) {
            return null;
        }
        if (SavingController.isSavingOn(BoostApplication.getAppContext())) {
            return WifiSecurityState.PROTECTED;
        }
        return info.getCurrentSecurityType() == WifiInfo.SECURITY_TYPE_OPEN
                ? WifiSecurityState.PUBLIC_UNPROTECTED : WifiSecurityState.SECURE_UNPROTECTED;
    }

    /** The name of the connected Wi-Fi network, or null when there is none. */
    public String getNetworkName() {
        WifiManager wifiManager = (WifiManager) BoostApplication.getAppContext()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        if (info == null || info.getNetworkId() == -1) {
            return null;
        }
        String ssid = info.getSSID();
        return WifiManager.UNKNOWN_SSID.equals(ssid) ? null : ssid;
    }
}
