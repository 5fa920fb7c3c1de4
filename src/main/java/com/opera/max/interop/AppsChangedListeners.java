/*
 * Delivers each posted ListenerList call as onAppListChanged, run on the listener's own looper.
 */
package com.opera.max.interop;

/**
 * The AppsChangedListeners registered with ApplicationManager.
 */
public final class AppsChangedListeners extends ListenerList<AppsChangedListener> {
    @Override
    protected void deliver(AppsChangedListener listener) {
        listener.onAppListChanged();
    }
}
