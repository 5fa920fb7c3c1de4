/*
 * The three connection states a connection timeline entry can show, with one test per state for
 * callers that check a single value.
 */
package com.opera.max.ui.v5.timeline;

public enum ConnectionState {
    NO_CONNECTION,
    CONNECTED_TO_WIFI,
    CONNECTED_TO_OTHER;

    public final boolean isNoConnection() {
        return this == NO_CONNECTION;
    }

    public final boolean isConnectedToWifi() {
        return this == CONNECTED_TO_WIFI;
    }

    public final boolean isConnectedToOther() {
        return this == CONNECTED_TO_OTHER;
    }
}
