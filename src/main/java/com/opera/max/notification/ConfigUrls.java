package com.opera.max.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;

/**
 * Where the notification rules are fetched from. Each bar's url names the default server; the
 * server part is a setting, kept in the "config_urls" preferences, so that it can be pointed at
 * another server (a test server on this machine, say); it applies to the fetches made after it
 * is set.
 */
public final class ConfigUrls {
    static final String DEFAULT_BASE_URL = "http://config.example";

    private static final String PREFS_NAME = "config_urls";
    private static final String KEY_BASE_URL = "base_url";

    private ConfigUrls() {
    }

    /** The url with the default server replaced by the one set. */
    static String resolve(String url) {
        String base = getBaseUrl();
        if (url.startsWith(DEFAULT_BASE_URL) && !base.equals(DEFAULT_BASE_URL)) {
            return base + url.substring(DEFAULT_BASE_URL.length());
        }
        return url;
    }

    /** The base URL in use, without a trailing slash. */
    public static String getBaseUrl() {
        String base = prefs().getString(KEY_BASE_URL, null);
        return base != null && !base.isEmpty() ? base : DEFAULT_BASE_URL;
    }

    /** Sets the base URL, such as "http://localhost:8080"; null or "" goes back to the default. */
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
