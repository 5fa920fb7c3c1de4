package com.opera.max.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;
import com.opera.max.BoostApplication;
import com.opera.max.core.web.NetworkListener;
import com.opera.max.core.web.NetworkMonitor;

import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * State shared by the screens: info is the province the device is located in, looked up from the
 * geo service and kept in preferences once known. It is sent with carrier-setting reports. The
 * start screen asks for a refresh when info is still empty; without a connection it registers
 * networkListener, which refreshes once a network is up.
 */
public final class SharedAppState {
    private static final String GEO_URL = "http://geo-service.example/query/geo";
    private static final String PREFS_NAME = "shared_app_state";
    private static final String KEY_INFO = "province";
    private static final int MAX_RETRIES = 3;

    private static SharedAppState instance;
    private static AsyncHttpClient client;

    /** The province, or "" while unknown. */
    public String info;

    /** The lookup in flight, or null. Setting it to null lets the next refresh start a new one. */
    public RequestHandle pendingRequest;

    /**
     * Refreshes when a network is connected while info is unknown. A successful lookup
     * unregisters it.
     */
    public final NetworkListener networkListener = new NetworkListener() {
        @Override
        public void onNetworkChanged(NetworkInfo networkInfo) {
            if (TextUtils.isEmpty(info) && networkInfo != null && networkInfo.isConnected()) {
                refresh();
            }
        }
    };

    private int retryCount;
    /** Bumped by each refresh, so replies to an abandoned lookup are ignored. */
    private int generation;

    private SharedAppState() {
        info = prefs().getString(KEY_INFO, "");
    }

    public static synchronized SharedAppState getInstance() {
        if (instance == null) {
            instance = new SharedAppState();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return BoostApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Starts a lookup unless one is in flight. A failed request is retried up to three times; a
     * reply with a nonzero code or an empty province leaves info as it was. Call on the main
     * thread.
     */
    public void refresh() {
        if (pendingRequest != null) {
            return;
        }
        retryCount = 0;
        generation++;
        send(generation);
    }

    private void send(final int requestGeneration) {
        if (client == null) {
            client = new AsyncHttpClient();
        }
        pendingRequest = client.get(BaseUrlSetting.resolve("geo_urls", GEO_URL), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (requestGeneration != generation) {
                    return;
                }
                pendingRequest = null;
                try {
                    JSONObject result = new JSONObject(responseString);
                    String province = result.getInt("code") == 0 ? result.optString("p", "") : "";
                    if (!TextUtils.isEmpty(province)) {
                        info = province;
                        prefs().edit().putString(KEY_INFO, province).apply();
                        NetworkMonitor.getInstance().removeListener(networkListener);
                    }
                } catch (JSONException e) {
                    // An unreadable reply leaves info unchanged.
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (requestGeneration != generation) {
                    return;
                }
                pendingRequest = null;
                if (retryCount < MAX_RETRIES) {
                    retryCount++;
                    send(requestGeneration);
                }
            }
        });
    }
}
