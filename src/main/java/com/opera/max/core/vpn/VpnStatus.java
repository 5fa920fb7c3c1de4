package com.opera.max.core.vpn;

/**
 * The state of the VPN's native loop in this process. There is no instance until the VPN was
 * first started in the process; after that, stopped says whether the loop is not running.
 */
public final class VpnStatus {
    private static volatile VpnStatus instance;

    /** True while the native loop does not run. */
    public volatile boolean stopped = true;

    private VpnStatus() {
    }

    /** The status, or null while the VPN was never started in this process. */
    public static VpnStatus getInstance() {
        return instance;
    }

    /** The status, made on first use; VpnNativeBridge keeps it up to date. */
    static synchronized VpnStatus obtain() {
        if (instance == null) {
            instance = new VpnStatus();
        }
        return instance;
    }
}
