package com.opera.max.core.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.opera.max.BoostApplication;
import com.opera.max.core.vpn.VpnController;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes VpnController's starts and stops on to VpnStateListeners, on the main thread, since the
 * listeners are mostly views.
 */
public final class VpnStateManager {
    private static VpnStateManager instance;

    private final CopyOnWriteArrayList<VpnStateListener> listeners = new CopyOnWriteArrayList<VpnStateListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized VpnStateManager getInstance() {
        if (instance == null) {
            instance = new VpnStateManager();
        }
        return instance;
    }

    /** Same as getInstance(); the context is not needed. */
    public static VpnStateManager getInstance(Context context) {
        return getInstance();
    }

    /**
     * Reads the VPN's running state again and tells the listeners of it.
     */
    public static void refresh() {
        VpnStateManager manager = getInstance();
        manager.notifyListeners(manager.isRunning());
    }

    /** Same as refresh(); called before a connect is tried. */
    public static void prepare() {
        refresh();
    }

    /** Same as refresh(); called before the approval steps start again. */
    public static void resetState() {
        refresh();
    }

    /** Stops the VPN. */
    public static void stop() {
        VpnController.getInstance().setEnabled(false);
    }

    private VpnStateManager() {
        VpnController.getInstance().addListener(new VpnController.VpnListener() {
            @Override
            public void onStateChanged(final boolean running) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    notifyListeners(running);
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyListeners(running);
                        }
                    });
                }
            }
        });
    }

    public void addListener(VpnStateListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(VpnStateListener listener) {
        listeners.remove(listener);
    }

    /** Same as addListener. */
    public void addStateListener(VpnStateListener listener) {
        addListener(listener);
    }

    /** Same as removeListener. */
    public void removeStateListener(VpnStateListener listener) {
        removeListener(listener);
    }

    public VpnStateListener.State getState() {
        return isRunning() ? VpnStateListener.State.RUNNING : VpnStateListener.State.STOPPED;
    }

    /** Same as isRunning(). */
    public boolean isVpnActive() {
        return isRunning();
    }

    /**
     * Whether the user has saving, and so the VPN, switched on, whether or not it runs yet.
     */
    public boolean isVpnEnabled() {
        return SavingController.isEnabled(BoostApplication.getAppContext());
    }

    /** Same as isVpnPrepared(). */
    public boolean isReady() {
        return isVpnPrepared();
    }

    public boolean isRunning() {
        return VpnController.getInstance().isRunning();
    }

    /**
     * Whether the user has approved the app's VPN, so that it can start without asking.
     */
    public boolean isVpnPrepared() {
        return !VpnUtils.needsVpnPermission(BoostApplication.getAppContext());
    }

    private void notifyListeners(boolean running) {
        VpnStateListener.State state = running ? VpnStateListener.State.RUNNING : VpnStateListener.State.STOPPED;
        for (VpnStateListener listener : listeners) {
            listener.onVpnStateChanged(this, state);
        }
    }
}
