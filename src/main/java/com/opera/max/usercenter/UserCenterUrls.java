package com.opera.max.usercenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;

/**
 * Where the user centre's servers (passport, accounts, social login, user centre pages) are
 * reached. The code names each by its own URL; a base URL setting, kept in the
 * "user_center_urls" preferences, can point all of them at another server (a test server on this
 * machine, say): the scheme and host of each URL are then replaced by the base URL.
 */
public final class UserCenterUrls {
    private static final String PREFS_NAME = "user_center_urls";
    private static final String KEY_BASE_URL = "base_url";

    private UserCenterUrls() {
    }

    /**
     * The URL as the code writes it, e.g. "http://accounts.example/api/notify", or with the base
     * URL in place of "http://accounts.example" when a base URL is set.
     */
    public static String of(String url) {
        String base = prefs().getString(KEY_BASE_URL, null);
        if (base == null || base.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        return base + (pathStart < 0 ? "/" : url.substring(pathStart));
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
