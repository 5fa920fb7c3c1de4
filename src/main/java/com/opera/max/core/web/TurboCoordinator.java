package com.opera.max.core.web;

/**
 * Where the saving service asks the UI about downloads it carries: the TurboListener set here is
 * asked for the user's consent.
 */
public final class TurboCoordinator {
    private static TurboCoordinator instance;

    private TurboListener listener;

    private TurboCoordinator() {
    }

    public static synchronized TurboCoordinator getInstance() {
        if (instance == null) {
            instance = new TurboCoordinator();
        }
        return instance;
    }

    /**
     * The listener asked about downloads; null asks nobody.
     */
    public synchronized void setListener(TurboListener listener) {
        this.listener = listener;
    }
}
