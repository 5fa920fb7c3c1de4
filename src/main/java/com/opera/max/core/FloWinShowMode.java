package com.opera.max.core;

/**
 * Where the floating window is shown. The order matches the mode labels offered in the settings
 * screen.
 */
public enum FloWinShowMode {
    /** Shown over every screen. */
    ALWAYS,
    /** Shown only while the home screen is in front. */
    HOME_SCREEN_ONLY,
    /** Not shown at all. */
    HIDE;

    /** Whether the mode can be used without the permission to draw over other apps. */
    public boolean isPermissionFree() {
        return this == HIDE;
    }

    public boolean isDisabled() {
        return this == HIDE;
    }

    public boolean isOnlyOnHomeScreen() {
        return this == HOME_SCREEN_ONLY;
    }

    /** Whether an open main view is closed as soon as the app's own screens come back. */
    public boolean isMainViewEnabled() {
        return this == ALWAYS;
    }
}
