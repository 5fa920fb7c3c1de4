package com.opera.max.core.web;

import android.content.Intent;

/**
 * Implemented by screens that follow the state of the connection to the service: they get status
 * updates and the loss of the connection, and start the activities the service asks for.
 */
public interface ConnectionStateListener {
    /** Starts the given activity so its result comes back to the screen. */
    void launchForResult(Intent intent);

    void onStatusUpdate(ThemeChangeEvent event);

    void onConnectionLost(ThemeChangeEvent event);
}
