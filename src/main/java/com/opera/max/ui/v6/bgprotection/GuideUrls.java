package com.opera.max.ui.v6.bgprotection;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;
import com.drarino.max.R;

/**
 * Where the background-protection guide images are fetched from: the guide path of a guard app
 * under one base URL. The base URL is a setting, kept in the "guide_urls" preferences, so that it
 * can be pointed at another server (a test server on this machine, say); by default it is the
 * v6_bgprotection_guide_baseurl string.
 */
public final class GuideUrls {
    private static final String PREFS_NAME = "guide_urls";
    private static final String KEY_BASE_URL = "base_url";

    private GuideUrls() {
    }

    /** The base URL in use; the guide path is appended to it as it stands. */
    public static String getBaseUrl() {
        Context context = BoostApplication.getAppContext();
        String base = prefs().getString(KEY_BASE_URL, null);
        return base != null && !base.isEmpty() ? base : context.getString(R.string.v6_bgprotection_guide_baseurl);
    }

    /** Sets the base URL, such as "http://localhost:8080/"; null or "" goes back to the default. */
    public static void setBaseUrl(String baseUrl) {
        SharedPreferences.Editor editor = prefs().edit();
        if (baseUrl == null || baseUrl.isEmpty()) {
            editor.remove(KEY_BASE_URL);
        } else {
            editor.putString(KEY_BASE_URL, baseUrl);
        }
        editor.commit();
    }

    private static SharedPreferences prefs() {
        return BoostApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
