package com.opera.max.core.vpn;

import android.net.VpnService;

/**
 * The bridge between the tunnel's native layer and the app. Sockets the app opens itself are
 * protected through the running tunnel service, so their traffic stays outside the tunnel.
 */
public final class VpnNativeBridge {
    private static volatile VpnService service;

    private VpnNativeBridge() {
    }

    /** The running tunnel service registers itself here, and null when it stops. */
    public static void setService(VpnService vpnService) {
        service = vpnService;
    }

    /** False while no tunnel runs, or when the system refuses. */
    public static boolean protect(int fd, int uid) {
        VpnService current = service;
        return current != null && current.protect(fd);
    }
}
