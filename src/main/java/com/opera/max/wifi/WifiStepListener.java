/*
 * Receives each change of the Wi-Fi flow's WifiStep.
 */
package com.opera.max.wifi;

public interface WifiStepListener {
    void onStateChanged(WifiStep step);
}
