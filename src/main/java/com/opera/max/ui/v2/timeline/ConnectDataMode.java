package com.opera.max.ui.v2.timeline;

import android.os.Bundle;

import com.opera.max.core.web.NetworkType;

/**
 * The networks a v2 screen shows or acts on: mobile data, Wi-Fi, or both. Kept in a Bundle under
 * its own key, and named to the usage store by its NetworkType.
 */
public enum ConnectDataMode {
    Mobile(NetworkType.MOBILE),
    Wifi(NetworkType.WIFI),
    Both(NetworkType.ANY);

    private static final String KEY = "com.opera.max.ui.v2.timeline.ConnectDataMode";

    private final NetworkType networkType;

    ConnectDataMode(NetworkType networkType) {
        this.networkType = networkType;
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    /** The network's name as WebStats.StatsFilter reads it. */
    public String toKey() {
        return networkType.name();
    }

    public void writeTo(Bundle bundle) {
        bundle.putString(KEY, name());
    }

    /** The mode written by writeTo, or defaultMode when the bundle holds none. */
    public static ConnectDataMode fromBundle(Bundle bundle, ConnectDataMode defaultMode) {
        String name = bundle != null ? bundle.getString(KEY) : null;
        if (name != null) {
            for (ConnectDataMode mode : values()) {
                if (mode.name().equals(name)) {
                    return mode;
                }
            }
        }
        return defaultMode;
    }
}
