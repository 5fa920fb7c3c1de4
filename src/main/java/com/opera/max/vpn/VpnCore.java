package com.opera.max.vpn;

import android.content.Context;
import android.util.Log;

import com.opera.max.core.vpn.VpnNativeBridge;

import java.net.Socket;

/**
 * The VPN session inside the tunnel service. When the service is created it attaches the
 * service to VpnNativeBridge and, unless a start is already pending there, starts the VPN through
 * VpnManager, so that the tunnel is built and the native loop runs; when the service is destroyed
 * it stops the VPN and detaches.
 */
public class VpnCore {
    private static final String TAG = "VpnCore";

    /**
     * What the tunnel service does for the session.
     */
    public interface VpnHost {
        Context getContext();

        /** Closes the tunnel and stops the service. */
        void stopVpn();

        /** Keeps the socket's traffic out of the tunnel, tagging it for targetUid. */
        boolean protectFd(int socket, int targetUid);

        boolean protectSocket(Socket socket);

        /**
         * Builds the tunnel with these addresses ("" for a family not wanted). Returns whether a
         * new tunnel is in place.
         */
        boolean setupTunnel(String ipv4, String ipv6);

        /** The tunnel's descriptor, -1 while there is none. */
        int getTunFd();
    }

    private final VpnHost host;

    private final VpnNativeBridge.TurboListener turboListener = new VpnNativeBridge.TurboListener() {
        @Override
        public void onTurboConnectionResult(boolean connected) {
            Log.i(TAG, connected ? "connected to the saving server" : "saving server not reachable");
        }

        @Override
        public void onTurboError(int reason, int lastErrNo, String message, String ip, String port) {
            Log.w(TAG, "saving server error " + reason + " (errno " + lastErrNo + "): " + message);
        }

        @Override
        public void onGeoIpBlocked() {
            Log.w(TAG, "saving server not available at the device's location");
        }

        @Override
        public void onMaxBeBlocked(boolean blocked) {
            Log.w(TAG, blocked ? "saving service blocked on this network" : "saving service unblocked");
        }
    };

    public VpnCore(VpnHost host) {
        this.host = host;
    }

    public void onServiceCreate() {
        Context context = host.getContext().getApplicationContext();
        BoostProperties.initialize(context);
        VpnNativeBridge.attach(host);
        if (!VpnNativeBridge.isStarted()) {
            VpnManager.start(context, turboListener);
        }
    }

    public void onServiceDestroy() {
        VpnManager.stop(host.getContext().getApplicationContext(), false);
        VpnNativeBridge.detach(host);
    }
}
