package com.opera.max.interop;

/**
 * Told by ApplicationManager, on the looper it was added on, when its list of apps changed: an
 * app was installed, updated or removed.
 */
public interface AppsChangedListener {
    void onAppListChanged();
}
