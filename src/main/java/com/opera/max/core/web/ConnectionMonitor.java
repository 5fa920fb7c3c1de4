package com.opera.max.core.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Watches the device's connectivity broadcasts from construction until close and tells its
 * listener about each change, on the main thread.
 */
public class ConnectionMonitor {
    private final Context context;
    private ConnectionListener listener;
    private boolean closed;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky broadcast delivered on registration repeats the current state, so it is
            // not reported as a change.
            if (isInitialStickyBroadcast()) {
                return;
            }
            ConnectionListener current = listener;
            if (current != null && !closed) {
                current.onConnectionChanged();
            }
        }
    };

    public ConnectionMonitor(Context context) {
        this.context = context.getApplicationContext();
        this.context.registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Replaces the listener; null stops the reports. */
    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /** Stops watching. Further calls do nothing. */
    public void close() {
        if (!closed) {
            closed = true;
            listener = null;
            context.unregisterReceiver(receiver);
        }
    }
}
