package com.talrezo.analytics.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The tracker's storage (the "talrezo_analytics" preferences) and its upload: the payload is
 * sent Base64-encoded in a POST to the upload URL. The upload URL is a setting kept in the same
 * preferences (setBaseUrl), TrackerSettings.baseUrl by default.
 */
public final class SharedPrefs {
    private static final String PREFS_NAME = "talrezo_analytics";
    private static final String KEY_BASE_URL = "base_url";
    private static final String PREDATA_FILE = "alifenxi_predata";

    private SharedPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    /** Whether stored events wait in the predata file for an upload. */
    static boolean hasPendingUpload(Context context) {
        return context.getFileStreamPath(PREDATA_FILE).length() > 0;
    }

    /** Sets the upload URL, such as "http://localhost:8080/"; null or "" goes back to the default. */
    public static void setBaseUrl(Context context, String baseUrl) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (baseUrl == null || baseUrl.isEmpty()) {
            editor.remove(KEY_BASE_URL);
        } else {
            editor.putString(KEY_BASE_URL, baseUrl);
        }
        editor.commit();
    }

    /** Sends the payload; true when the server took it. A null payload is not sent. */
    static boolean sendPayload(String payload) {
        if (payload == null) {
            return false;
        }
        String url = getString(TrackerCore.appContext, KEY_BASE_URL, TrackerSettings.baseUrl);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "text/plain");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(Base64Encoder.encode(payload.getBytes("UTF-8")).getBytes("US-ASCII"));
            } finally {
                out.close();
            }
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
