package com.opera.max;

import android.app.Activity;

/**
 * The app's side of a screen that can open without the launcher, e.g. from a home-screen
 * shortcut: such a screen attaches to it so that the app's start-up has run before it works.
 */
public final class BoostUIService {
    private BoostUIService() {
    }

    public static void attach(Activity activity) {
        ((BoostApplication) activity.getApplication()).ensureInitialized();
    }
}
