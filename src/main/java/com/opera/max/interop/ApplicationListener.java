package com.opera.max.interop;

/**
 * Told by ApplicationManager, on the looper it was added on, when the rules that block apps
 * change: an app was blocked or unblocked, the network type changed, or sleep mode started or
 * ended.
 */
public interface ApplicationListener {
    void onDataChanged();
}
