package com.opera.max.wifi;

/**
 * WIFI_STATE_UNKNOWN is passed when the intent lacks the state extra.
 */
public interface WifiStateListener {
    //WIFI_STATE_DISABLING, WIFI_STATE_DISABLED, WIFI_STATE_ENABLING, WIFI_STATE_ENABLED,
    //WIFI_STATE_UNKNOWN
    void onWifiStateChanged(int state);
}
