package com.opera.max.logupload;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;

/**
 * Where test logs are uploaded. The code names the upload server by its URL; a base URL setting,
 * kept in the "log_upload_urls" preferences, can point it at another server (a test server on
 * this machine, say): the scheme and host are then replaced by the base URL.
 */
public final class LogUploadUrls {
    private static final String PREFS_NAME = "log_upload_urls";
    private static final String KEY_BASE_URL = "base_url";

    private LogUploadUrls() {
    }

    /** The URL as the code writes it, or under the base URL when one is set. */
    static String of(String url) {
        String base = prefs().getString(KEY_BASE_URL, null);
        if (base == null || base.isEmpty()) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return base + (pathStart < 0 ? "/" : url.substring(pathStart));
    }

    /** Sets the base URL, such as "http://localhost:8080"; null or "" goes back to the code's URL. */
    public static void setBaseUrl(String baseUrl) {
        SharedPreferences.Editor editor = prefs().edit();
        if (baseUrl == null || baseUrl.isEmpty()) {
            editor.remove(KEY_BASE_URL);
        } else {
            editor.putString(KEY_BASE_URL, baseUrl.replaceAll("/+$", ""));
        }
        editor.commit();
    }

    private static SharedPreferences prefs() {
        return BoostApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
