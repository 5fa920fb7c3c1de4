package com.opera.max.logupload;

import com.opera.max.core.util.BaseUrlSetting;

/**
 * Where test logs are uploaded. The code names the upload server by its URL; a base URL setting,
 * kept in the "log_upload_urls" preferences, can point it at another server (a test server on
 * this machine, say): the scheme and host are then replaced by the base URL.
 */
public final class LogUploadUrls {
    private static final String PREFS_NAME = "log_upload_urls";

    private LogUploadUrls() {
    }

    /** One of the code's URLs, with its scheme and host replaced by the base URL set. */
    static String of(String url) {
        return BaseUrlSetting.resolve(PREFS_NAME, url);
    }

    /** Sets the base URL, such as "http://localhost:8080"; null or "" goes back to the code's URLs. */
    public static void setBaseUrl(String baseUrl) {
        BaseUrlSetting.set(PREFS_NAME, baseUrl);
    }
}
