package com.opera.max.util;

/**
 * Whether the device shares its connection (tethering): Unknown when the system does not tell.
 */
public enum TetherState {
    Unknown,
    Off,
    On;

    /** The state for the system's list of tethered interfaces: none means Off; null, Unknown. */
    public static TetherState fromTetheredIfaces(String[] ifaces) {
        if (ifaces == null) {
            return Unknown;
        }
        return ifaces.length > 0 ? On : Off;
    }
}
