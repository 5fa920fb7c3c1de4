package com.opera.max.traffic_package;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;

/**
 * Where the SMS package query server is: paths under one base URL. The base URL is a setting,
 * kept in the "query_urls" preferences, so that it can be pointed at another server (a test
 * server on this machine, say).
 */
public final class QueryUrls {
    private static final String DEFAULT_BASE_URL = "http://service.example/query";

    private static final String PREFS_NAME = "query_urls";
    private static final String KEY_BASE_URL = "base_url";

    private QueryUrls() {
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
        return BoostApplication.getAppContext().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
    }
}
