package com.opera.max.core.web;

import android.net.NetworkInfo;

/**
 * Told by NetworkMonitor, on the main thread, each time the device's connectivity changes.
 */
public interface NetworkListener {
    /**
     * @param networkInfo the active network now, or null when there is none
     */
    void onNetworkChanged(NetworkInfo networkInfo);
}
