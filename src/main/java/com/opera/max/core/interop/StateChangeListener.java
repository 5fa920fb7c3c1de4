package com.opera.max.core.interop;

/**
 * Told by ApplicationManager, on the looper it was added on, when the rules that block apps
 * change.
 */
public interface StateChangeListener {
    void onStateChanged();
}
