package com.opera.max.core.web;

/**
 * The network a per-app rule (such as blocking the app) applies to.
 */
public enum NetworkType2 {
    MOBILE,
    WIFI;

    public final boolean isWifi() {
        return this == WIFI;
    }
}
