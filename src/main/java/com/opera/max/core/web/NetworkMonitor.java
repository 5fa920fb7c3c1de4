package com.opera.max.core.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.opera.max.BoostApplication;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the device's connectivity through ConnectivityManager and tells the registered
 * NetworkListeners of each change, on the main thread. The connectivity broadcast is received
 * only while at least one listener is registered.
 */
public final class NetworkMonitor {
    private static NetworkMonitor instance;

    private final Context context;
    private final ConnectivityManager connectivityManager;
    private final CopyOnWriteArrayList<NetworkListener> listeners = new CopyOnWriteArrayList<NetworkListener>();
    private boolean receiving;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo active = getActiveNetworkInfo();
            for (NetworkListener listener : listeners) {
                listener.onNetworkChanged(active);
            }
        }
    };

    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor(BoostApplication.getAppContext());
        }
        return instance;
    }

    /** Same as getInstance(); the context is not needed. */
    public static NetworkMonitor getInstance(Context context) {
        return getInstance();
    }

    private NetworkMonitor(Context context) {
        this.context = context;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Adds the listener; a listener added twice is told twice.
     */
    public void addListener(NetworkListener listener) {
        listeners.add(listener);
        updateReceiver();
    }

    /**
     * Adds the listener to be told on the given looper (the main looper for null) rather than on
     * the main thread.
     */
    public void addListener(NetworkListener listener, Looper looper) {
        listeners.add(new LooperListener(listener, looper));
        updateReceiver();
    }

    public void addListenerIfMissing(NetworkListener listener) {
        listeners.addIfAbsent(listener);
        updateReceiver();
    }

    /**
     * Removes one registration of the listener; one that is not registered is ignored.
     */
    public void removeListener(NetworkListener listener) {
        if (!listeners.remove(listener)) {
            for (NetworkListener registered : listeners) {
                if (registered instanceof LooperListener && ((LooperListener) registered).listener == listener) {
                    listeners.remove(registered);
                    break;
                }
            }
        }
        updateReceiver();
    }

    /**
     * Returns whether the listener was registered.
     */
    public boolean removeListenerIfPresent(NetworkListener listener) {
        boolean removed = listeners.remove(listener);
        updateReceiver();
        return removed;
    }

    /**
     * The network the device uses now, or null when it has none.
     */
    public NetworkInfo getActiveNetworkInfo() {
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Whether the device is connected through mobile data now.
     */
    public boolean isMobile() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Whether the device has a connected network now.
     */
    public boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the device is connected through Wi-Fi now.
     */
    public boolean isWifiConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Same as isMobile(). */
    public boolean isMobileConnected() {
        return isMobile();
    }

    /**
     * Passes the changes on to a listener on its own looper.
     */
    private static final class LooperListener implements NetworkListener {
        final NetworkListener listener;
        private final Handler handler;

        LooperListener(NetworkListener listener, Looper looper) {
            this.listener = listener;
            this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        }

        @Override
        public void onNetworkChanged(final NetworkInfo networkInfo) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNetworkChanged(networkInfo);
                }
            });
        }
    }

    private synchronized void updateReceiver() {
        boolean wanted = !listeners.isEmpty();
        if (wanted == receiving) {
            return;
        }
        if (wanted) {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else {
            context.unregisterReceiver(receiver);
        }
        receiving = wanted;
    }
}
