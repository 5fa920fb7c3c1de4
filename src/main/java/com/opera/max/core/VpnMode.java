package com.opera.max.core;

/**
 * How traffic is routed for saving: chosen automatically, through the VPN service, or through the
 * tunnel manager that bypasses it. Each mode has the string value it is stored under.
 */
public enum VpnMode {
    AUTO("auto"),
    VPN("vpn"),
    TUNMAN("tunman");

    private final String value;

    VpnMode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The mode stored under the given value, or AUTO when there is none. */
    static VpnMode fromValue(String value) {
        for (VpnMode mode : values()) {
            if (mode.value.equals(value)) {
                return mode;
            }
        }
        return AUTO;
    }
}
