/*
 * Network security kinds; only NOPWD counts as needing no password.
 */
package com.opera.max.wifi;

public enum SecurityType {
    NOPWD,
    WEP,
    PSK,
    EAP;

    public boolean isNoPassword() {
        return this == SecurityType.NOPWD;
    }
}
