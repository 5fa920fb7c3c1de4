package com.opera.max.core.web;

/**
 * Which side of a roaming switch the device was on when a state sample was taken: on its home
 * network, roaming abroad, or unknown when no mobile network was seen.
 */
public enum WebPolicy {
    ROAMING_HOME,
    ROAMING_ABROAD,
    UNKNOWN;

    public final boolean isUnknown() {
        return this == UNKNOWN;
    }

    public final boolean isHome() {
        return this == ROAMING_HOME;
    }
}
