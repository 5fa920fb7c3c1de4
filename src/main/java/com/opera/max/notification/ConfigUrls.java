package com.opera.max.notification;

import com.opera.max.core.util.BaseUrlSetting;

/**
 * Where the notification rules are fetched from. Each bar's url names the default server; the
 * server part is a setting, kept in the "config_urls" preferences, so that it can be pointed at
 * another server (a test server on this machine, say); it applies to the fetches made after it
 * is set.
 */
public final class ConfigUrls {
    static final String DEFAULT_BASE_URL = "http://config.example";

    private static final String PREFS_NAME = "config_urls";

    private ConfigUrls() {
    }

    /** The url with the default server replaced by the one set. */
    static String resolve(String url) {
        return url.startsWith(DEFAULT_BASE_URL) ? BaseUrlSetting.resolve(PREFS_NAME, url) : url;
    }

    /** Sets the base URL, such as "http://localhost:8080"; null or "" goes back to the default. */
    public static void setBaseUrl(String baseUrl) {
        BaseUrlSetting.set(PREFS_NAME, baseUrl);
    }
}
