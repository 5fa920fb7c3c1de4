/*
 * Checks, when run, whether the device ended up on the Wi-Fi network the connector was asked to
 * join, and reports exactly one result to it. That result is NO_ERROR on the same network name,
 * CANCELED_ERROR on a different one, and TIMEOUT_ERROR when Wi-Fi is not connected.
 */
package com.opera.max.wifi;

import com.opera.max.util.DeviceInfo;

final class ConnectionCheckTask implements Runnable {

    final WifiConnector manager;

    ConnectionCheckTask(WifiConnector manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        ConnectError errorCode = ConnectError.NO_ERROR;
        if (DeviceInfo.isWifiConnected()) {
            WifiController.getInstance();
            if (WifiNetworkHelper.isSameNetworkName(WifiController.getCurrentSsid(), manager.ssid)) {
                manager.notifyCallback(errorCode);
            } else {
                errorCode = ConnectError.CANCELED_ERROR;
                manager.notifyCallback(errorCode);
            }
        } else {
            errorCode = ConnectError.TIMEOUT_ERROR;
            manager.notifyCallback(errorCode);
        }
    }
}
