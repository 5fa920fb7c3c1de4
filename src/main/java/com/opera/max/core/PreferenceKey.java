package com.opera.max.core;

/**
 * Keys of the on/off preferences kept by AppManager. Each key is stored under its constant name
 * and falls back to its default until it is first written.
 */
public enum PreferenceKey {
    /** Set once the user has gone through the first-run screens. */
    FIRST_RUN_EXPERIENCE_SHOWN(false),
    /** Counts Wi-Fi traffic in the usage figures as well as mobile traffic. */
    SHOW_WIFI_TRAFFIC(false),
    /** Cleared while the saving service is known to be unavailable. */
    TURBO_SERVICE_AVAILABLE(true),
    PERIODIC_GEOIP_CHECK_ENABLED(true),
    /** Sends traffic directly instead of through the saving proxy. */
    VPN_DIRECT_MODE(false),
    /** Set once the kind of the user's traffic plan has been decided. */
    TRAFFIC_TYPE_INITIALIZED(false),
    /** Set while a monthly usage plan is configured. */
    MONTHLY_USAGE_PLAN(false);

    private final boolean defaultValue;

    PreferenceKey(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    boolean getDefaultValue() {
        return defaultValue;
    }
}
