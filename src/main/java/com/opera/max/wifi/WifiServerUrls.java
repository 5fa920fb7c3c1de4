package com.opera.max.wifi;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;

/**
 * Where the free Wi-Fi password query and share requests go. The code names its servers by full
 * URL; a base URL kept as a setting in the "wifi_server_urls" preferences replaces the scheme and
 * host of those URLs (the path stays), so that they can be pointed at another server, such as a
 * test server on this machine. With no base URL set, the code's URLs are used as they are.
 */
public final class WifiServerUrls {
    private static final String PREFS_NAME = "wifi_server_urls";
    private static final String KEY_BASE_URL = "base_url";

    private WifiServerUrls() {
    }

    /**
     * The URL to use for one of the code's URLs: with a base URL set,
     * "https://wifi-service.example/wifi/query" becomes base + "/wifi/query".
     */
    public static String resolve(String url) {
        String base = prefs().getString(KEY_BASE_URL, null);
        if (base == null || base.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://");
        int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
        return base + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    /** Sets the base URL, such as "http://localhost:8080"; null or "" goes back to the code's URLs. */
    public static void setBaseUrl(String baseUrl) {
        SharedPreferences.Editor editor = prefs().edit();
        if (baseUrl == null || baseUrl.isEmpty()) {
            editor.remove(KEY_BASE_URL);
        } else {
            while (baseUrl.endsWith("/")) {
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            }
            editor.putString(KEY_BASE_URL, baseUrl);
        }
        editor.commit();
    }

    private static SharedPreferences prefs() {
        return BoostApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
