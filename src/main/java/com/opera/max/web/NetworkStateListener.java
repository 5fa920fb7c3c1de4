package com.opera.max.web;

/**
 * Passes a change of one set of app rules on to ApplicationManager's listeners.
 */
final class NetworkStateListener {
    private final ApplicationManager manager;

    NetworkStateListener(ApplicationManager manager) {
        this.manager = manager;
    }

    void onStateChanged(NetworkStateManager rules) {
        manager.notifyDataChanged();
    }
}
