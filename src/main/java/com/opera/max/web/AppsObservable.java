package com.opera.max.web;

import java.util.Observable;

/**
 * Tells ApplicationManager's observers, on the thread that changed the apps, that the app list
 * changed.
 */
final class AppsObservable extends Observable {
    /**
     * @param unused kept for the one constructor call, which passes 0
     */
    AppsObservable(byte unused) {
    }

    void dispatchChange() {
        setChanged();
        notifyObservers();
    }
}
