package com.opera.max.traffic_package.ct;

import com.opera.max.core.util.BaseUrlSetting;

/**
 * Where the China Telecom query API is: paths under one base URL. The base URL is a setting,
 * kept in the "ct_urls" preferences, so that it can be pointed at another server (a test server
 * on this machine, say).
 */
public final class CtUrls {
    private static final String DEFAULT_BASE_URL = "http://service.example/ct";

    private static final String PREFS_NAME = "ct_urls";

    private CtUrls() {
    }

    /** The base URL in use, without a trailing slash. */
    public static String getBaseUrl() {
        String base = BaseUrlSetting.get(PREFS_NAME);
        return base != null ? base : DEFAULT_BASE_URL;
    }

    /** Sets the base URL, such as "http://localhost:8080"; null or "" goes back to the default. */
    public static void setBaseUrl(String baseUrl) {
        BaseUrlSetting.set(PREFS_NAME, baseUrl);
    }
}
