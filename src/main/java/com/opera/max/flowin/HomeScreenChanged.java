package com.opera.max.flowin;

/**
 * Bus event posted by HomeScreenMonitor when the home screen comes to the front or leaves it.
 */
public final class HomeScreenChanged {
    /** True when the home screen is now in front. */
    public final boolean active;

    public HomeScreenChanged(boolean active) {
        this.active = active;
    }
}
