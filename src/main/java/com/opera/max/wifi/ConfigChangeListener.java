/*
 * Notified by WifiEventReceiver when the configured Wi-Fi network list changes.
 */
package com.opera.max.wifi;

public interface ConfigChangeListener {

    void onConfigChanged();

}
