package com.opera.max.core.interop;

/**
 * Told by ApplicationManager, on the looper it was added on, when the data it keeps about apps,
 * such as whether they are blocked, changes.
 */
public interface AppDataListener {
    void onAppDataChanged();
}
