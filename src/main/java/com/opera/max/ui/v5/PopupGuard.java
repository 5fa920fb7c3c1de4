package com.opera.max.ui.v5;

/**
 * Tells whether a popup is being shown over other apps. Such popups are hosted by the transparent
 * PortraitActivity, so one is showing exactly while that activity is alive.
 */
public final class PopupGuard {

    private PopupGuard() {
    }

    public static boolean isShowing() {
        return PortraitActivity.getInstance() != null;
    }
}
