package com.opera.max.interop.config;

/**
 * Switchable behaviours, each with its default.
 */
public enum Feature {
    /**
     * Wi-Fi counts as a free network with its own app rules; when off, Wi-Fi is treated like
     * mobile data and the mobile rules apply on it.
     */
    DIRECT_ON_FREE_NETWORK(true);

    private final boolean defaultValue;

    Feature(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean getDefault() {
        return defaultValue;
    }
}
