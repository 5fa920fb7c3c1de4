package com.opera.max.web;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.opera.max.core.vpn.VpnController;
import com.opera.max.core.web.SavingController;
import com.opera.max.core.web.VpnUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the user asked of the VPN connection and how it stands. The connection follows the saving
 * switch (SavingController): connecting turns it on, which asks for the user's approval when
 * needed, and with the switch off the connection is paused by the user. Listeners hear of every
 * change of the VPN's running state, on the main thread.
 */
public final class VpnConnectionController {
    /** Start failure: the user has not approved the app's VPN. */
    private static final int FAILURE_NO_APPROVAL = 1;
    /** Start failure: the user paused the connection. */
    private static final int FAILURE_PAUSED = 2;
    /** Start failure: the device has no network to connect over. */
    private static final int FAILURE_NO_NETWORK = 4;

    public enum ConnectionState {
        DISCONNECTED,
        PAUSED,
        CONNECTED
    }

    /**
     * Told, on the main thread, when the connection state changes.
     */
    public interface Listener {
        void onStateChanged();
    }

    /**
     * A Listener that may take the change as onConnectionChanged instead.
     */
    public interface ConnectionListener extends Listener {
        @Override
        default void onStateChanged() {
            onConnectionChanged();
        }

        default void onConnectionChanged() {
        }
    }

    private static VpnConnectionController instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    /**
     * Creates the controller if it does not exist yet.
     */
    public static void start(Context context) {
        getInstance(context);
    }

    /**
     * The controller, or null before start.
     */
    public static synchronized VpnConnectionController getInstance() {
        return instance;
    }

    public static synchronized VpnConnectionController getInstance(Context context) {
        if (instance == null) {
            instance = new VpnConnectionController(context.getApplicationContext());
        }
        return instance;
    }

    private VpnConnectionController(Context context) {
        this.context = context;
        VpnController.getInstance().addListener(new VpnController.VpnListener() {
            @Override
            public void onStateChanged(boolean running) {
                notifyListeners();
            }
        });
    }

    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Whether the VPN runs. */
    public boolean isRunning() {
        return VpnController.getInstance().isRunning();
    }

    /** Same as isRunning. */
    public boolean isConnected() {
        return isRunning();
    }

    /** Whether the user has the saving switch, and so the connection, off. */
    public boolean isPaused() {
        return !SavingController.isEnabled(context);
    }

    /** Whether a connect would start something: the VPN does not run. */
    public boolean canConnect() {
        return !isRunning();
    }

    public ConnectionState getState() {
        if (isRunning()) {
            return ConnectionState.CONNECTED;
        }
        return isPaused() ? ConnectionState.PAUSED : ConnectionState.DISCONNECTED;
    }

    /**
     * Why the VPN would not start now, as FAILURE_* bits; 0 when nothing stands in the way.
     */
    public int getStartFailures() {
        int failures = 0;
        if (VpnUtils.needsVpnPermission(context)) {
            failures |= FAILURE_NO_APPROVAL;
        }
        if (isPaused()) {
            failures |= FAILURE_PAUSED;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            failures |= FAILURE_NO_NETWORK;
        }
        return failures;
    }

    /**
     * Connects as the user asked from the activity: turns saving on, which opens the approval
     * screen when the user has not approved the VPN yet.
     *
     * @param mode the networks the user means to connect for (a ConnectDataMode), or null; the
     *            VPN carries every network, so it does not change what is done
     */
    public void connect(Activity activity, Context host, Object mode) {
        SavingController.setSaving(activity != null ? activity : host, true);
        notifyListeners();
    }

    /** Same as connect. */
    public void requestConnect(Activity activity, Context host, Object mode) {
        connect(activity, host, mode);
    }

    private void notifyListeners() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners();
                }
            });
            return;
        }
        for (Listener listener : listeners) {
            listener.onStateChanged();
        }
    }
}
