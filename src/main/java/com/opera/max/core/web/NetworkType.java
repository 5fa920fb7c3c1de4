package com.opera.max.core.web;

/**
 * The networks that traffic figures and per-app rules apply to: mobile data, Wi-Fi, or both.
 */
public enum NetworkType {
    MOBILE,
    WIFI,
    ANY
}
