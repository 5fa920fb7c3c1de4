package com.opera.max.ui.v6.lockscreen;

/**
 * Keeps the lock-screen session that is in progress, if any.
 */
public final class LockscreenManager {
    private static LockscreenManager instance;
    private LockscreenSession currentSession;

    public static synchronized LockscreenManager getInstance() {
        if (instance == null) {
            instance = new LockscreenManager();
        }
        return instance;
    }

    /** The session in progress, or null. */
    public LockscreenSession getCurrentSession() {
        return currentSession;
    }
}
