package com.opera.max.web;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether the device shares its connection (tethering), which the app's VPN cannot carry, and
 * the ways to stop it. The state is read through the connectivity service's tethered interfaces
 * and followed through the system's tether-state broadcast; listeners hear of changes on the main
 * thread. Stopping the Wi-Fi hotspot from the app works only where the system still allows it
 * (before Android 8.0); otherwise the user is sent to the tethering settings.
 */
public final class TetheringManager {
    private static final String ACTION_TETHER_STATE_CHANGED = "android.net.conn.TETHER_STATE_CHANGED";

    /**
     * Told on the main thread when tethering starts or stops.
     */
    public interface TetheringListener {
        void onStateChanged();
    }

    private static TetheringManager instance;

    private final Context context;
    private final CopyOnWriteArrayList<TetheringListener> listeners = new CopyOnWriteArrayList<TetheringListener>();
    private boolean receiving;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (TetheringListener listener : listeners) {
                listener.onStateChanged();
            }
        }
    };

    public static synchronized TetheringManager getInstance(Context context) {
        if (instance == null) {
            instance = new TetheringManager(context.getApplicationContext());
        }
        return instance;
    }

    private TetheringManager(Context context) {
        this.context = context;
    }

    /**
     * Whether any interface is tethered now; false when the system does not tell.
     */
    public boolean isTethering() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getTetheredIfaces is not public API.
            Method method = cm.getClass().getMethod("getTetheredIfaces");
            String[] ifaces = (String[]) method.invoke(cm);
            return ifaces != null && ifaces.length > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Whether stopTethering can turn the Wi-Fi hotspot off on this device.
     */
    public boolean isAutoDisableAllowed() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O && findSetWifiApEnabled() != null;
    }

    /**
     * Turns the Wi-Fi hotspot off where the system allows it.
     */
    public void stopTethering() {
        Method method = findSetWifiApEnabled();
        if (method == null) {
            return;
        }
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            method.invoke(wifi, null, false);
        } catch (Exception e) {
            // Not permitted on this device; the user has to use the settings.
        }
    }

    private Method findSetWifiApEnabled() {
        try {
            return WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Opens the system's tethering settings.
     */
    public static void openSettings(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.TetherSettings"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public synchronized void addListener(TetheringListener listener) {
        listeners.addIfAbsent(listener);
        if (!receiving) {
            context.registerReceiver(receiver, new IntentFilter(ACTION_TETHER_STATE_CHANGED));
            receiving = true;
        }
    }

    public synchronized void removeListener(TetheringListener listener) {
        listeners.remove(listener);
        if (receiving && listeners.isEmpty()) {
            context.unregisterReceiver(receiver);
            receiving = false;
        }
    }
}
