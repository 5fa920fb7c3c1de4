/*
 * Receives the Wi-Fi broadcasts registered by WifiConnector and forwards each one to the single
 * listener of its kind, any of which may be null. Scan broadcasts build a new ScanEntry list, and
 * RSSI broadcasts read the current connection. Network and supplicant broadcasts both feed the
 * same StateListener. A network broadcast reporting CONNECTED also ends the owner's connect
 * attempt through finishConnecting: NO_ERROR when the connected SSID matches the owner's target,
 * CANCELED_ERROR otherwise.
 */
package com.opera.max.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

final class WifiEventReceiver extends BroadcastReceiver {
    /**
     * Connector whose ssid and mode are read when a CONNECTED event arrives.
     */
    final WifiConnector owner;
    ScanListener scanListener;
    WifiStateListener wifiStateListener;
    StateListener stateListener;
    ConfigChangeListener configListener;
    RssiListener rssiListener;

    WifiEventReceiver(WifiConnector owner) {
        this.owner = owner;
    }

    /**
     * Each setter replaces the one listener of its kind; passing null turns that notification off.
     */
    public void setScanListener(ScanListener listener) {
        if (scanListener != listener) {
            scanListener = listener;
        }
    }

    public void setWifiStateListener(WifiStateListener listener) {
        if (wifiStateListener != listener) {
            wifiStateListener = listener;
        }
    }

    public void setStateListener(StateListener listener) {
        if (stateListener != listener) {
            stateListener = listener;
        }
    }

    public void setConfigListener(ConfigChangeListener listener) {
        if (configListener != listener) {
            configListener = listener;
        }
    }

    public void setRssiListener(RssiListener listener) {
        if (rssiListener != listener) {
            rssiListener = listener;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            if (scanListener != null) {
                // The list is built only when a listener exists, and it comes from
                // WifiConnector.getScanResults2 rather than from the intent.
                List<ScanEntry> list = WifiConnector.getScanResults2();
                scanListener.onScanResults(list);
            }
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // Falls back to WIFI_STATE_UNKNOWN when the extra is missing.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);

            if (wifiStateListener != null) {
                wifiStateListener.onWifiStateChanged(wifiState);
            }
        } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
            // The RSSI is read from the current connection info, not from a broadcast extra, and
            // it is read before the listener check.
            WifiInfo wifiInfo = WifiConnector.getWifiManager().getConnectionInfo();
            int rssi = wifiInfo.getRssi();

            if (rssiListener != null) {
                rssiListener.onRssiChanged(rssi);
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            NetworkInfo.State state = networkInfo.getState();
            NetworkInfo.DetailedState detailState = networkInfo.getDetailedState();
            WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);

            if (stateListener != null) {
                stateListener.onStateChanged(state);
            }

            // Runs on every CONNECTED broadcast. If no connect is pending, the callback is null
            // and nothing is notified, but finishConnecting still applies its removal rule using
            // the owner's last mode and ssid.
            if (state.equals(NetworkInfo.State.CONNECTED)) {
                if (WifiNetworkHelper.isSameNetworkName(wifiInfo.getSSID(), owner.ssid)) {
                    WifiConnector.finishConnecting(owner, ConnectError.NO_ERROR);
                } else {
                    // A different SSID means another network connected, so the pending attempt is
                    // reported as CANCELED_ERROR.
                    WifiConnector.finishConnecting(owner, ConnectError.CANCELED_ERROR);
                }
            }
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            SupplicantState supplicantState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            NetworkInfo.DetailedState detailState = WifiInfo.getDetailedStateOf(supplicantState);
            // The supplicant state is mapped to a detailed state and then to a coarse State by
            // WifiNetworkHelper, so the same listener receives states from both broadcasts.
            NetworkInfo.State state = WifiNetworkHelper.toConnectionState(detailState);

            if (stateListener != null) {
                stateListener.onStateChanged(state);
            }
        } else if ("android.net.wifi.CONFIGURED_NETWORKS_CHANGE".equals(action)) {
            // Matched by its raw action string; the listener is not told what changed.
            if (configListener != null) {
                configListener.onConfigChanged();
            }
        } else if ("android.net.wifi.LINK_CONFIGURATION_CHANGED".equals(action)) {
            // do not support.
        }
    }
}
