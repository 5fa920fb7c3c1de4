/*
 * Holds ConfigListeners without duplicates and calls each one synchronously on the notifying
 * thread.
 */
package com.opera.max.interop.config;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * ConfigListeners, told in the order they were added, on the caller's thread.
 */
public final class ConfigListeners {
    private final CopyOnWriteArrayList<ConfigListener> listeners = new CopyOnWriteArrayList<ConfigListener>();

    public void add(ConfigListener listener) {
        if (listener != null) {
            // Skips null; addIfAbsent keeps one entry per equal listener.
            listeners.addIfAbsent(listener);
        }
    }

    public boolean remove(ConfigListener listener) {
        return listeners.remove(listener);
    }

    public void notifyListeners() {
        // Iterates a snapshot, so listeners added or removed during the loop don't disturb it.
        for (ConfigListener listener : listeners) {
            listener.onConfigChanged();
        }
    }
}
