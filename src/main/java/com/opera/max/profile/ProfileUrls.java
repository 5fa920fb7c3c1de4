package com.opera.max.profile;

import com.opera.max.core.util.BaseUrlSetting;

/**
 * Where the settings profiles are fetched from: paths under one base URL. The base URL is a
 * setting, kept in the "profile_urls" preferences, so that it can be pointed at another server
 * (a test server on this machine, say); it applies to the profile tasks made after it is set.
 */
public final class ProfileUrls {
    private static final String DEFAULT_BASE_URL = "http://profile.example";
    private static final String GENERAL_PATH = "/general";

    private static final String PREFS_NAME = "profile_urls";

    private ProfileUrls() {
    }

    /** The general profile, which VpnRemoteConfig reads. */
    public static String getGeneralUrl() {
        return getBaseUrl() + GENERAL_PATH;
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
