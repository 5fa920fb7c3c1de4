/*
 * Copies a scan entry and tags it PWD_SAVED, keeping the matching system WifiConfiguration as
 * built by WifiConnector.matchSavedNetworks. toString adds that configuration's SSID and BSSID.
 */
package com.opera.max.wifi;

import android.net.wifi.WifiConfiguration;

public final class SavedNetwork extends ScanEntry {
    public WifiConfiguration wifiConfig;

    public SavedNetwork(ScanEntry entry, WifiConfiguration wifiConfig) {
        super(entry, PasswordStatus.PWD_SAVED);
        this.wifiConfig = wifiConfig;
    }

    @Override
    public String toString() {
        return super.toString() + ",wifiConfig.SSID:" + wifiConfig.SSID
                + ",wifiConfig.BSSID:" + wifiConfig.BSSID;
    }
}
