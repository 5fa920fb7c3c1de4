/*
 * Keeps one shared monitor per process that relays screen-on and screen-off broadcasts to
 * registered listeners. addListener registers the broadcast receiver when the first listener
 * joins, and removeListener unregisters it when the last one leaves. The receiving flag, read and
 * written under the object's lock, keeps the receiver from being registered or unregistered twice.
 */
package com.opera.max.core.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the screen turning on and off and tells its listeners on the main thread. The system
 * broadcasts are received only while at least one listener is registered.
 */
public final class ScreenMonitor {
    private static ScreenMonitor instance;

    private final Context context;
    /**
     * Copy-on-write, so notifyListeners can iterate without the lock while listeners are added or
     * removed.
     */
    private final CopyOnWriteArrayList<MonitorListener> listeners =
            new CopyOnWriteArrayList<MonitorListener>();
    private boolean receiving;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                notifyListeners(true);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                notifyListeners(false);
            }
        }
    };

    private ScreenMonitor(Context context) {
        this.context = context;
    }

    public static synchronized ScreenMonitor getInstance(Context context) {
        if (instance == null) {
            // The application context is held, so no caller's activity context is kept by the
            // shared instance.
            instance = new ScreenMonitor(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void addListener(MonitorListener listener) {
        // addIfAbsent ignores a listener already present, so adding the same one twice registers
        // nothing more.
        if (listeners.addIfAbsent(listener) && !receiving) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            // From API 33 the registration takes an export flag.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            receiving = true;
        }
    }

    public synchronized void removeListener(MonitorListener listener) {
        // Unregisters only when a removal empties the list; removing an unknown listener changes
        // nothing.
        if (listeners.remove(listener) && listeners.isEmpty() && receiving) {
            context.unregisterReceiver(receiver);
            receiving = false;
        }
    }

    private void notifyListeners(boolean screenOn) {
        for (MonitorListener listener : listeners) {
            listener.onScreenStateChanged(screenOn);
        }
    }
}
