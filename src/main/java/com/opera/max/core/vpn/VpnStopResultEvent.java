package com.opera.max.core.vpn;

/**
 * Posted on the event bus after an attempt to stop the VPN, saying whether it stopped.
 */
public class VpnStopResultEvent {
    public final boolean success;

    public VpnStopResultEvent(boolean success) {
        this.success = success;
    }
}
