package com.opera.max.web;

import android.content.Context;

import com.opera.max.core.vpn.VpnController;
import com.opera.max.core.web.SavingController;
import com.opera.max.core.web.VpnUtils;

/**
 * Connecting the app's VPN from the screens: whether it is connected, the activity through which
 * a screen connects with a given entry point and data mode, and the failures of doing so.
 */
public final class ConnectionManager2 {
    private ConnectionManager2() {
    }

    /** Whether the VPN runs. */
    public static boolean isConnected(Context context) {
        return VpnController.getInstance().isRunning();
    }

    /**
     * A screen that can start a connection.
     */
    public interface ConnectionHost {
    }

    /**
     * A connection could not be made from the screen, e.g. because the user has not approved the
     * VPN.
     */
    public static class ConnectionFailure extends Exception {
        public ConnectionFailure(String message) {
            super(message);
        }
    }

    /**
     * The system refused to set up the VPN.
     */
    public static class ConnectionFailedException extends Exception {
        public ConnectionFailedException(String message) {
            super(message);
        }
    }

    /**
     * An activity that connects the VPN for the entry point and data mode the user chose; the
     * choice is kept until reset.
     */
    public abstract static class BaseActivity extends com.opera.max.ui.v2.BaseActivity implements ConnectionHost {
        private Object drawerEntry;
        private Object dataMode;

        /** Whether the screen can still start a connection: it is not finishing. */
        public boolean isReady() {
            return !isFinishing();
        }

        /**
         * Connects for the given entry point (a DisconnectEvent.DrawerEntry).
         *
         * @throws ConnectionFailure when the VPN is not approved, so it cannot start
         */
        public void openDrawerEntry(Object entry) throws ConnectionFailure {
            drawerEntry = entry;
            connect();
        }

        /**
         * Connects for the given networks (a ConnectDataMode).
         *
         * @throws ConnectionFailure when the VPN is not approved, so it cannot start
         */
        public void setDataMode(Object mode) throws ConnectionFailure {
            dataMode = mode;
            connect();
        }

        /** Forgets the entry point and data mode chosen. */
        public void reset() {
            drawerEntry = null;
            dataMode = null;
        }

        private void connect() throws ConnectionFailure {
            if (VpnUtils.needsVpnPermission(this)) {
                throw new ConnectionFailure("VPN not approved");
            }
            SavingController.setSaving(this, true);
        }
    }
}
