package com.opera.max.usercenter;

import com.opera.max.core.util.BaseUrlSetting;

/**
 * Where the user centre's servers (passport, accounts, social login, user centre pages) are
 * reached. The code names each by its own URL; a base URL setting, kept in the
 * "user_center_urls" preferences, can point all of them at another server (a test server on this
 * machine, say): the scheme and host of each URL are then replaced by the base URL.
 */
public final class UserCenterUrls {
    private static final String PREFS_NAME = "user_center_urls";

    private UserCenterUrls() {
    }

    /** One of the code's URLs, with its scheme and host replaced by the base URL set. */
    public static String of(String url) {
        return BaseUrlSetting.resolve(PREFS_NAME, url);
    }

    /** Sets the base URL, such as "http://localhost:8080"; null or "" goes back to the code's URLs. */
    public static void setBaseUrl(String baseUrl) {
        BaseUrlSetting.set(PREFS_NAME, baseUrl);
    }
}
