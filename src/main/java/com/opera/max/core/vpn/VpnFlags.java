package com.opera.max.core.vpn;

/**
 * Which address families the VPN's tunnel carries. IPv4 is on; IPv6 is off, so the tunnel gets
 * no IPv6 address or route and IPv6 traffic goes around it.
 */
public final class VpnFlags {
    public static volatile boolean ipv4Enabled = true;
    public static volatile boolean ipv6Enabled = false;

    private VpnFlags() {
    }
}
