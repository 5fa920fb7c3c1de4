package com.opera.max.web;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi networks as the connect screens show them.
 */
public final class WifiManagerHelper {
    private WifiManagerHelper() {
    }

    /**
     * One network by SSID: the scan results seen for it, strongest first, and its saved
     * configuration when the device has one.
     */
    public static final class WifiNetwork {
        public final String ssid;
        public final List<ScanResult> scanResults = new ArrayList<ScanResult>();
        public final WifiConfiguration configuration;

        public WifiNetwork(String ssid, List<ScanResult> scanResults, WifiConfiguration configuration) {
            this.ssid = ssid;
            if (scanResults != null) {
                this.scanResults.addAll(scanResults);
            }
            this.configuration = configuration;
        }

        /** Whether the device has a saved configuration for the network. */
        public boolean isConfigured() {
            return configuration != null;
        }
    }
}
