package com.opera.max.core;

/**
 * Told by AppManager, on the main thread, when one of its preferences changes.
 */
public interface PreferenceListener {
    /**
     * @param key the preference that changed
     * @param value its new value
     */
    void onPreferenceChanged(PreferenceKey key, boolean value);
}
