package com.opera.max.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;

/**
 * A server's base URL kept as a setting, in a preferences file of its own, so that the code's
 * servers can be pointed at another one (a test server on this machine, say). The url settings
 * classes (ProfileUrls, ConfigUrls, WifiServerUrls, ...) keep theirs here; it applies to the
 * requests made after it is set.
 */
public final class BaseUrlSetting {
    private static final String KEY_BASE_URL = "base_url";

    private BaseUrlSetting() {
    }

    /** The base URL set in the named preferences, without a trailing slash; null when none is set. */
    public static String get(String prefsName) {
        String base = prefs(prefsName).getString(KEY_BASE_URL, null);
        return base != null && !base.isEmpty() ? base : null;
    }

    /** Sets the base URL, such as "http://localhost:8080"; null or "" removes it. */
    public static void set(String prefsName, String baseUrl) {
        SharedPreferences.Editor editor = prefs(prefsName).edit();
        if (baseUrl == null || baseUrl.isEmpty()) {
            editor.remove(KEY_BASE_URL);
        } else {
            editor.putString(KEY_BASE_URL, baseUrl.replaceAll("/+$", ""));
        }
        editor.commit();
    }

    /**
     * One of the code's URLs with its scheme and host replaced by the base URL set (the path
     * stays); the URL itself when none is set.
     */
    public static String resolve(String prefsName, String url) {
        String base = get(prefsName);
        if (base == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        int pathStart = hostStart < 0 ? -1 : url.indexOf('/', hostStart + 3);
        return base + (pathStart < 0 ? "/" : url.substring(pathStart));
    }

    private static SharedPreferences prefs(String prefsName) {
        return BoostApplication.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
