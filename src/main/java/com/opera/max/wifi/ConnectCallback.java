/*
 * Receives the outcome of a WifiConnector connect attempt for its target SSID.
 */
package com.opera.max.wifi;

public interface ConnectCallback {
    public void onConnectResult(String ssid, ConnectError result);
}
