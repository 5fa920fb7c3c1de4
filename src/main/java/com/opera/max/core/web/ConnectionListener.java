package com.opera.max.core.web;

/**
 * Receives the changes seen by a ConnectionMonitor.
 */
public interface ConnectionListener {
    void onConnectionChanged();
}
