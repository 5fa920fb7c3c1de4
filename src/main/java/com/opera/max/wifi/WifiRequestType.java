/*
 * Selects the upload kind; its ordinal is sent as the JSON type field.
 */
package com.opera.max.wifi;

public enum WifiRequestType {
    WIFI_STATUS, WIFI_SHARE;
}
