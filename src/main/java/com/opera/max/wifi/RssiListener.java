/*
 * Receives the current connection's signal strength on each RSSI change broadcast.
 */
package com.opera.max.wifi;

public interface RssiListener {

    void onRssiChanged(int rssi);

}
