package com.opera.max.util;

import com.opera.max.BoostApplication;

/**
 * The China Telecom query API's order settings: the key this app orders the API under.
 */
public final class ApiOrderConfig {
    private ApiOrderConfig() {
    }

    /**
     * The app's own key, its package name; keys the server hands out for this app start with it.
     */
    public static String getDefaultKey() {
        return BoostApplication.getAppContext().getPackageName();
    }
}
