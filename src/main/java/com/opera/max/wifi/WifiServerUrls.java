package com.opera.max.wifi;

import com.opera.max.core.util.BaseUrlSetting;

/**
 * Where the free Wi-Fi password query and share requests go. The code names its servers by full
 * URL; a base URL kept as a setting in the "wifi_server_urls" preferences replaces the scheme and
 * host of those URLs (the path stays), so that they can be pointed at another server, such as a
 * test server on this machine. With no base URL set, the code's URLs are used as they are.
 */
public final class WifiServerUrls {
    private static final String PREFS_NAME = "wifi_server_urls";

    private WifiServerUrls() {
    }

    /** One of the code's URLs, with its scheme and host replaced by the base URL set. */
    public static String resolve(String url) {
        return BaseUrlSetting.resolve(PREFS_NAME, url);
    }

    /** Sets the base URL, such as "http://localhost:8080"; null or "" goes back to the code's URLs. */
    public static void setBaseUrl(String baseUrl) {
        BaseUrlSetting.set(PREFS_NAME, baseUrl);
    }
}
