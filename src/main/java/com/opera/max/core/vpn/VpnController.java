package com.opera.max.core.vpn;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.VpnUtils;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts and stops the app's VpnService, vpn/NativeVPNService, and keeps whether it runs. A start
 * needs the user's VPN approval (VpnService.prepare); without it nothing is started. Every start
 * attempt is posted as a VpnEvent, and every change of the running state goes to the VpnListeners
 * and is posted as a VpnStateEvent.
 */
public class VpnController {
    private static final String TAG = "VpnController";

    /**
     * Named rather than referenced, so this class builds without the native layer behind the
     * service.
     */
    private static final String SERVICE_CLASS = "com.opera.max.vpn.NativeVPNService";

    private static final String PREFS_NAME = "vpn_account";
    private static final String KEY_RED_PACKAGE = "red_package";

    /**
     * Told of each start and stop, on the thread that made it.
     */
    public interface VpnListener {
        void onStateChanged(boolean running);
    }

    /**
     * What the account behind the VPN holds for the user. The VPN's push messages record it in
     * the "vpn_account" preferences.
     */
    public static final class AccountInfo {
        private final SharedPreferences prefs;

        AccountInfo(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        /**
         * Whether a traffic red package (a data gift) is waiting to be collected.
         */
        public boolean hasRedPackage() {
            return prefs.getBoolean(KEY_RED_PACKAGE, false);
        }
    }

    private static VpnController instance;

    private final Context context;
    private final AccountInfo accountInfo;
    private final CopyOnWriteArrayList<VpnListener> listeners = new CopyOnWriteArrayList<VpnListener>();
    private boolean running;

    public static synchronized VpnController getInstance() {
        if (instance == null) {
            instance = new VpnController(BoostApplication.getAppContext());
        }
        return instance;
    }

    private VpnController(Context context) {
        this.context = context;
        this.accountInfo = new AccountInfo(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
        // The service is sticky and can outlive the process that started it, so a new process
        // begins from what is actually running.
        this.running = isServiceRunning();
    }

    /**
     * Whether saving can run through the tunnel manager instead of Android's VpnService, which
     * needs the tun device to be open to the app.
     */
    public static boolean isTunmanSupported() {
        File tun = new File("/dev/net/tun");
        return tun.canRead() && tun.canWrite();
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setEnabled(boolean enabled) {
        if (enabled) {
            start();
        } else {
            stop();
        }
    }

    /**
     * Stops and starts the VPN again so that it takes up changed settings. Does nothing while it
     * is stopped.
     */
    public void reconnect() {
        if (isRunning()) {
            stop();
            start();
        }
    }

    /**
     * Adds the listener unless the VPN's running state already equals staleState, which tells
     * the caller that what it saw earlier no longer holds. Returns whether it was added.
     */
    public boolean addListener(VpnListener listener, boolean staleState) {
        synchronized (this) {
            if (running == staleState) {
                return false;
            }
            listeners.addIfAbsent(listener);
            return true;
        }
    }

    public void addListener(VpnListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(VpnListener listener) {
        listeners.remove(listener);
    }

    /**
     * Keeps the socket's traffic out of the VPN, so the app's own connections do not loop back
     * into it. Only a running VPN can protect; false otherwise.
     */
    public boolean protect(Socket socket) {
        if (!isRunning()) {
            return false;
        }
        ParcelFileDescriptor descriptor = null;
        try {
            // The descriptor is a duplicate of the socket's, so closing it leaves the socket open.
            descriptor = ParcelFileDescriptor.fromSocket(socket);
            return VpnNativeBridge.protect(descriptor.getFd(), 0);
        } catch (RuntimeException e) {
            Log.w(TAG, "protect failed", e);
            return false;
        } finally {
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void start() {
        boolean wasRunning;
        boolean started = false;
        synchronized (this) {
            wasRunning = running;
            if (!running && !VpnUtils.needsVpnPermission(context)) {
                running = startService();
                started = running;
            }
        }
        if (started) {
            notifyState(true);
        }
        if (!wasRunning) {
            EventBus.post(new VpnEvent());
        }
    }

    private void stop() {
        boolean wasRunning;
        synchronized (this) {
            wasRunning = running;
            running = false;
        }
        // Asked even when not marked running, in case a service is left from an earlier process.
        context.stopService(serviceIntent());
        if (wasRunning) {
            notifyState(false);
        }
    }

    private boolean startService() {
        try {
            return context.startService(serviceIntent()) != null;
        } catch (RuntimeException e) {
            // Thrown when the app may not start services right now, e.g. from the background.
            Log.w(TAG, "VPN service not started", e);
            return false;
        }
    }

    private Intent serviceIntent() {
        return new Intent().setComponent(new ComponentName(context, SERVICE_CLASS));
    }

    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            // Still lists the caller's own services on versions that hide other apps'.
            List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
            if (services != null) {
                for (ActivityManager.RunningServiceInfo info : services) {
                    if (SERVICE_CLASS.equals(info.service.getClassName())
                            && context.getPackageName().equals(info.service.getPackageName())) {
                        return true;
                    }
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "running services not readable", e);
        }
        return false;
    }

    private void notifyState(boolean running) {
        for (VpnListener listener : listeners) {
            listener.onStateChanged(running);
        }
        EventBus.post(new VpnStateEvent(running));
    }
}
