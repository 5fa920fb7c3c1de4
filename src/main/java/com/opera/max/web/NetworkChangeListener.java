package com.opera.max.web;

import android.net.NetworkInfo;

import com.opera.max.core.web.NetworkListener;
import com.opera.max.core.web.NetworkType;

/**
 * Follows the device from one kind of network to another for ApplicationManager: the rules for
 * the new kind apply, and the choices made for the session end.
 */
final class NetworkChangeListener implements NetworkListener {
    private final ApplicationManager manager;

    NetworkChangeListener(ApplicationManager manager) {
        this.manager = manager;
    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
        NetworkType type = NetworkStateManager.getType(networkInfo);
        if (type != manager.currentType) {
            manager.currentType = type;
            manager.endSessions();
            manager.networkListeners.notifyListeners();
            manager.notifyDataChanged();
        }
    }
}
