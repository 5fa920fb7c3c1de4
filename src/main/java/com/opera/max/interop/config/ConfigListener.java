package com.opera.max.interop.config;

/**
 * Told when the set of app rules in force changed because the device moved to another kind of
 * network. Called on the thread that saw the change, the main thread for connectivity changes.
 */
public interface ConfigListener {
    void onConfigChanged();
}
