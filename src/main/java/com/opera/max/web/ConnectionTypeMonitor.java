/*
 * Sorts the TelephonyManager's mobile network type into a generation and tells listeners when that
 * generation changes. Each listener is stored with a Handler for its looper. The first
 * registration records the current generation as a baseline and subscribes to NetworkMonitor. On
 * every connectivity change the generation is read again, and only a change from the baseline
 * posts callbacks. Removing the last registration unsubscribes.
 */
package com.opera.max.web;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.opera.max.core.web.NetworkListener;
import com.opera.max.core.web.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * The generation of the mobile data connection (2G, 3G, 4G), read from the TelephonyManager, and
 * its changes, which are checked each time the device's connectivity changes. Listeners are told
 * on the looper they were added with.
 */
public final class ConnectionTypeMonitor {
    public enum ConnectionType {
        NETWORK_TYPE_UNKNOWN,
        NETWORK_TYPE_2G,
        NETWORK_TYPE_3G,
        NETWORK_TYPE_4G
    }

    public interface ConnectionTypeListener {
        void onConnectionTypeChanged();
    }

    /**
     * Pairs a listener with a Handler for the looper it was added with, so its callback always
     * runs on that looper.
     */
    private static final class Registration {
        final ConnectionTypeListener listener;
        final Handler handler;

        Registration(ConnectionTypeListener listener, Handler handler) {
            this.listener = listener;
            this.handler = handler;
        }
    }

    private static ConnectionTypeMonitor instance;

    private final Context context;
    private final List<Registration> registrations = new ArrayList<Registration>();
    /**
     * The generation last reported. It is read and written only under the monitor's lock, and is
     * reset as the baseline whenever the first registration is added.
     */
    private ConnectionType lastType;

    private final NetworkListener networkListener = new NetworkListener() {
        @Override
        public void onNetworkChanged(NetworkInfo networkInfo) {
            ConnectionType type = getConnectionType();
            List<Registration> targets;
            synchronized (ConnectionTypeMonitor.this) {
                // A connectivity change that keeps the generation, such as LTE to LTE, posts
                // nothing.
                if (type == lastType) {
                    return;
                }
                lastType = type;
                // The copy is taken under the lock so posting happens outside it; adding or
                // removing during notification cannot disturb the loop.
                targets = new ArrayList<Registration>(registrations);
            }
            for (final Registration registration : targets) {
                registration.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        registration.listener.onConnectionTypeChanged();
                    }
                });
            }
        }
    };

    public static synchronized ConnectionTypeMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionTypeMonitor(context.getApplicationContext());
        }
        return instance;
    }

    private ConnectionTypeMonitor(Context context) {
        this.context = context;
    }

    public ConnectionType getConnectionType() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType;
        try {
            // A missing TelephonyManager counts the same as an unknown network.
            networkType = tm != null ? tm.getNetworkType() : TelephonyManager.NETWORK_TYPE_UNKNOWN;
        } catch (SecurityException e) {
            // Newer systems ask for the phone-state permission.
            networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
        // For example, HSPAP maps to NETWORK_TYPE_3G, and any code not listed here falls to
        // NETWORK_TYPE_UNKNOWN.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return ConnectionType.NETWORK_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return ConnectionType.NETWORK_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return ConnectionType.NETWORK_TYPE_4G;
            default:
                return ConnectionType.NETWORK_TYPE_UNKNOWN;
        }
    }

    public void addListener(ConnectionTypeListener listener, Looper looper) {
        boolean first;
        synchronized (this) {
            first = registrations.isEmpty();
            // A null looper means the main looper. Adding the same listener twice makes two
            // registrations, so it is called twice per change.
            registrations.add(new Registration(listener, new Handler(looper != null ? looper : Looper.getMainLooper())));
            if (first) {
                // The baseline is set before subscribing, so the first change is compared with the
                // state at registration.
                lastType = getConnectionType();
                NetworkMonitor.getInstance().addListener(networkListener);
            }
        }
    }

    public void removeListener(ConnectionTypeListener listener) {
        boolean empty;
        synchronized (this) {
            for (int i = 0; i < registrations.size(); i++) {
                // Matches by identity and removes only the first match, so a listener added twice
                // needs two calls.
                if (registrations.get(i).listener == listener) {
                    registrations.remove(i);
                    break;
                }
            }
            empty = registrations.isEmpty();
            // This also runs when the list was already empty, and unsubscribes again.
            if (empty) {
                NetworkMonitor.getInstance().removeListener(networkListener);
            }
        }
    }
}
