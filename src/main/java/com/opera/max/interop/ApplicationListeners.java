/*
 * Delivers each posted ListenerList call as onDataChanged, run on the listener's own looper.
 */
package com.opera.max.interop;

/**
 * The ApplicationListeners registered with ApplicationManager.
 */
public final class ApplicationListeners extends ListenerList<ApplicationListener> {
    @Override
    protected void deliver(ApplicationListener listener) {
        listener.onDataChanged();
    }
}
