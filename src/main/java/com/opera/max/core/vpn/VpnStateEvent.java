package com.opera.max.core.vpn;

/**
 * Posted on the event bus when something switches on or off. VpnController posts it each time
 * the VPN starts or stops, with enabled telling which.
 */
public class VpnStateEvent {
    public final boolean enabled;

    public VpnStateEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
