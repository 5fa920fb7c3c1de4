package com.opera.max;

/**
 * Settings fixed at build time.
 */
public final class AppConfig {
    /** The only manufacturer whose devices the app runs on; empty for any. */
    public static final String MANUFACTURER_RESTRICTION = "";

    private AppConfig() {
    }
}
