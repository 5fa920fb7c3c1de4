/*
 * An Android VpnService that owns the tun interface for a VpnCore session and supplies the host
 * callbacks VpnCore uses. Lifecycle events are forwarded to the session. setupTunnel builds the
 * interface with a fixed MTU and route set and keeps the descriptor, getTunFd exposes its fd, and
 * stopVpn or onDestroy close it. protectFd excludes a socket from the VPN and, when reflection
 * found a tagSocket method on ConnectivityManager, also tags the socket with a target uid.
 */
package com.opera.max.vpn;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.opera.max.core.vpn.VpnFlags;
import com.opera.max.statistics.DisconnectEvent;
import com.opera.max.statistics.OupengStatsReporter;
import com.opera.max.ui.v2.NotificationModes;
import com.opera.max.ui.v2.PersistentNotificationManager;
import com.opera.max.core.util.StringUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.Locale;

public class NativeVPNService extends VpnService implements VpnCore.VpnHost {

    private VpnCore session;
    private ParcelFileDescriptor tunDescriptor;
    /** The ongoing notification this service shows while it runs. */
    private PersistentNotificationManager persistentNotification;

    public NativeVPNService() {
        // The session is built in the constructor, before onCreate runs, and receives this service
        // as its host.
        session = new VpnCore(this);
    }

    @Override
    public void onCreate() {
        session.onServiceCreate();
        persistentNotification = new PersistentNotificationManager(this);
        // The reflective lookup runs once per service; the connectivity service is fetched only
        // when the method exists.
        tagSocket = findTagSocketMethod();
        if (tagSocket != null) {
            connectivityService = getConnectivityService();
        }

    }

    @Override
    public void onDestroy() {
        // Tears down the notification, then the session, then closes the tun with bKillItself
        // false, which reports the disconnect as DISCONNECT_BY_OTHER.
        persistentNotification.destroy();
        session.onServiceDestroy();
        closeTun(false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void stopVpn() {
        // Closing first reports a self-initiated disconnect before the service stops itself.
        closeTun(true);
        stopSelf();
    }

    @Override
    public boolean protectFd(int socket, int targetUid) {
        // Tagging is attempted only for sockets the platform agreed to protect; the protect result
        // is returned whether or not tagging works.
        final boolean result = super.protect(socket);
        if (result){
            tagSocketFd(socket, targetUid);
        }
        return result;
    }

    @Override
    public boolean protectSocket(Socket socket){return super.protect(socket);}

    @Override
    public boolean setupTunnel(String ipv4, String ipv6) {
        // With the IPv4 switch on and a tunnel already held, setup is refused and VpnManager
        // resets tunnel state instead of building a second interface.
        if (VpnFlags.ipv4Enabled && tunDescriptor != null) {
            VpnManager.resetState(getApplicationContext());
            return false;
        }
        final ParcelFileDescriptor descriptor = establishTun(ipv4, ipv6);
        if (descriptor != null) {
            // detachFd releases the old descriptor's ownership of its fd without closing it, and
            // the new descriptor then takes its place.
            if (tunDescriptor != null){
                tunDescriptor.detachFd();
            }
            tunDescriptor = descriptor;
            return true;
        };
        return false;
    }

    @Override
    public int getTunFd() {
        return  tunDescriptor != null ? tunDescriptor.getFd() : -1;
    }

    private ParcelFileDescriptor establishTun(String ipv4, String ipv6) {
        ParcelFileDescriptor descriptor = null;

        try {
            final Builder builder = new Builder().setMtu(4096)
                    .addAddress(ipv4.isEmpty() ? "198.51.100.111" : ipv4, 32)
                    .addRoute("64.0.0.0", 2)
                    .addRoute("32.0.0.0", 3)
                    .addRoute("128.0.0.0", 3)
                    .addRoute("240.0.0.0", 4)
                    .addRoute("16.0.0.0", 4)
                    .addRoute("176.0.0.0", 4)
                    .addRoute("208.0.0.0", 4)
                    .addRoute("200.0.0.0", 5)
                    .addRoute("0.0.0.0", 5)
                    .addRoute("160.0.0.0", 5)
                    .addRoute("196.0.0.0", 6)
                    .addRoute("12.0.0.0", 6)
                    .addRoute("168.0.0.0", 6)
                    .addRoute("194.0.0.0", 7)
                    .addRoute("8.0.0.0", 7)
                    .addRoute("174.0.0.0", 7)
                    .addRoute("193.0.0.0", 8)
                    .addRoute("11.0.0.0", 8)
                    .addRoute("173.0.0.0", 8)
                    .addRoute("192.0.0.0", 9)
                    .addRoute("192.192.0.0", 10)
                    .addRoute("192.128.0.0", 11)
                    .addRoute("192.176.0.0", 12)
                    .addRoute("192.160.0.0", 13)
                    .addRoute("192.172.0.0", 14)
                    .addRoute("192.170.0.0", 15)
                    .addRoute("192.169.0.0", 16)
                    .addRoute("172.128.0.0", 9)
                    .addRoute("172.64.0.0", 10)
                    .addRoute("172.32.0.0", 11)
                    .addRoute("172.0.0.0", 12);

            if (!ipv6.isEmpty()) {
                builder.addAddress(ipv6, 128);
                builder.addRoute("::", 0);
            }

            // Locks on the VpnService class, so establish calls that use this lock in the process
            // run one at a time.
            synchronized (VpnService.class) {
                descriptor = builder.establish();
            }

        } catch (final Exception exception) {
            boolean multipleStack = false;
            // Only an IllegalStateException whose message mentions interface fwmark makes the
            // reported flag true; any other exception reports false, and null is returned either
            // way.
            if (exception instanceof IllegalStateException && !StringUtils.isNullOrEmpty(exception.getMessage())) {
                final String exceptionMessage = exception.getMessage().toLowerCase(Locale.US);
                multipleStack = exceptionMessage.contains("interface fwmark");
            }
            VpnManager.updateFlag(getApplicationContext(), multipleStack);
            return null;
        }

        // A null result from establish is reported as a failure only when
        // NotificationModes.treatNullTunAsFailure is set; the catch repeats the fwmark check for
        // errors raised while reporting.
        if (null == descriptor) {
            try {
                if (NotificationModes.treatNullTunAsFailure) {
                    VpnManager.updateFlag(getApplicationContext(), true);
                }
            } catch (final Exception exception) {
                boolean multipleStack = false;
                if (exception instanceof IllegalStateException && !StringUtils.isNullOrEmpty(exception.getMessage())) {
                    final String exceptionMessage = exception.getMessage().toLowerCase(Locale.US);
                    multipleStack = exceptionMessage.contains("interface fwmark");
                }
                VpnManager.updateFlag(getApplicationContext(), multipleStack);
            }
        }
        return descriptor;
    }

    private volatile Method tagSocket;
    private volatile Object connectivityService;

    private void closeTun(boolean bKillItself) {
        // Does nothing when no tunnel is held, so stopVpn followed by onDestroy reports one
        // disconnect, the self-initiated one.
        if (null != tunDescriptor) {
            try {
                tunDescriptor.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
            tunDescriptor = null;
            OupengStatsReporter.getInstance().report(new DisconnectEvent(DisconnectEvent.EventType.DISCONNECT,
                    bKillItself ? DisconnectEvent.DisconnectReason.DISCONNECT_BY_MYSELF : DisconnectEvent.DisconnectReason.DISCONNECT_BY_OTHER));

        }
    }

    private void tagSocketFd(int socket, int targetUid) {
        // Tagging needs the reflected method and a uid from 1 to Integer.MAX_VALUE - 1.
        if (tagSocket == null || targetUid <= 0 || targetUid == Integer.MAX_VALUE) {
            return;
        }
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            // fromFd duplicates the socket fd, so closing the wrapper in finally closes only the
            // duplicate; reflection errors are ignored, leaving the socket protected but untagged.
            parcelFileDescriptor = ParcelFileDescriptor.fromFd(socket);
            tagSocket.invoke(connectivityService, parcelFileDescriptor, targetUid, 0);
        } catch (Exception ignored) {
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException ignored) {}
            }
        }
    }

    private Method findTagSocketMethod() {

        // Matches tagSocket(ParcelFileDescriptor, int, int); null means this platform's
        // ConnectivityManager declares no such method.
        final Class<?>[] parameters = new Class[]{
                ParcelFileDescriptor.class,
                int.class,
                int.class
        };

        try {
            return ConnectivityManager.class.getDeclaredMethod("tagSocket", parameters);
        } catch (NoSuchMethodException ignored) {}

        return null;
    }

    private Object getConnectivityService() {
        return getSystemService(CONNECTIVITY_SERVICE);
    }
}
