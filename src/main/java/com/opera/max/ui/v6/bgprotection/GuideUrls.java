package com.opera.max.ui.v6.bgprotection;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.BaseUrlSetting;
import com.drarino.max.R;

/**
 * Where the background-protection guide images are fetched from: the guide path of a guard app
 * under one base URL. The base URL is a setting, kept in the "guide_urls" preferences, so that it
 * can be pointed at another server (a test server on this machine, say); by default it is the
 * v6_bgprotection_guide_baseurl string.
 */
public final class GuideUrls {
    private static final String PREFS_NAME = "guide_urls";

    private GuideUrls() {
    }

    /** The base URL in use, ending in a slash. */
    public static String getBaseUrl() {
        String base = BaseUrlSetting.get(PREFS_NAME);
        return base != null ? base + "/"
                : BoostApplication.getAppContext().getString(R.string.v6_bgprotection_guide_baseurl);
    }

    /** Sets the base URL, such as "http://localhost:8080/"; null or "" goes back to the default. */
    public static void setBaseUrl(String baseUrl) {
        BaseUrlSetting.set(PREFS_NAME, baseUrl);
    }
}
