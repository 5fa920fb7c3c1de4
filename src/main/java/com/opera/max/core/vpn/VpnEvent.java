package com.opera.max.core.vpn;

/**
 * Posted on the event bus after each attempt to start the VPN, whether it started or not.
 * Receivers ask VpnController for the outcome.
 */
public class VpnEvent {
}
