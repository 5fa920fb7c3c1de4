/*
 * Keeps one process-wide record of the last screen set, created on first use; the setter and
 * getter both lock the tracker, so a screen set on one thread is seen by another.
 */
package com.opera.max.ui.v2;

/**
 * Which of the app's main screens the user saw last.
 */
public final class ScreenTracker {
    public enum ScreenType {
        MAIN_SCREEN
    }

    private static ScreenTracker instance;
    /**
     * Null until the first setScreen call.
     */
    private ScreenType screen;

    public static synchronized ScreenTracker getInstance() {
        if (instance == null) {
            instance = new ScreenTracker();
        }
        return instance;
    }

    public synchronized void setScreen(ScreenType screen) {
        this.screen = screen;
    }

    public synchronized ScreenType getScreen() {
        return screen;
    }
}
