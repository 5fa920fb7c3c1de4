/*
 * Resolves the device's province through an HTTP geo query and caches each non-empty answer in a
 * key-value store. The singleton first loads the cached value, then waits for an available network
 * to start a fetch. A failed request is retried up to three more times. A received reply or
 * exhausted retries ends the lookup, unregisters the network listener, resets the state and
 * reports the current province to the listener if one is set.
 */
package com.opera.max.util;

import android.net.NetworkInfo;
import android.text.TextUtils;

import com.loopj.android.http.TextHttpResponseHandler;
import com.opera.max.BoostApplication;
import com.opera.max.core.web.NetworkMonitor;
import com.opera.max.core.web.NetworkListener;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceLocator {
    private static final String KEY_PROVINCE = "province";
    private final KeyValueStore geoCache;
    /**
     * Set while a request chain is in flight, so repeated network events do not start a second
     * chain.
     */
    private boolean fetching;
    private int retryCount;
    private NetworkListener networkListener =
            new NetworkListener() {

                @Override
                public void onNetworkChanged(NetworkInfo ni) {
                    if (ni != null && ni.isAvailable()) {
                        startFetch();
                    }
                }
            };
    private ProvinceListener listener;
    private String province;

    private ProvinceLocator() {
        geoCache = new KeyValueStore("geoloc");
        province = geoCache.getString(KEY_PROVINCE, "");
        // The first available network starts the lookup; finishLookup stops the watching.
        NetworkMonitor.getInstance(BoostApplication.getAppContext()).addListener(networkListener);
    }

    private static ProvinceLocator instance = null;

    /**
     * Created on first call, and that first call also registers the network listener.
     */
    public static ProvinceLocator getInstance() {
        if (instance == null) {
            instance = new ProvinceLocator();
        }
        return instance;
    }

    private void startFetch() {
        if (!fetching) {
            fetching = true;
            fetchProvince();
        }
    }

    private void retry(int maxRetries) {
        retryCount++;
        // With maxRetries 3, failures one to three fetch again and the fourth gives up, so at most
        // four requests run per lookup.
        if (retryCount > maxRetries) {
            finishLookup();
        } else {
            fetchProvince();
        }
    }

    private void finishLookup() {
        NetworkMonitor.getInstance(BoostApplication.getAppContext()).removeListener(networkListener);
        fetching = false;
        retryCount = 0;

        if (listener != null) {
            listener.onResolved(province);
        }
    }

    private void fetchProvince() {
        HttpClientFactory.getClient().get("http://geo-service.example/query/geo", new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    final JSONObject result = new JSONObject(responseString);
                    final int code = result.getInt("code");
                    // Only code 0 reads the p field; any other code, or bad JSON, sets the
                    // in-memory province to null while the cached value stays untouched.
                    province = code == 0 ? result.getString("p") : null;
                    if (!TextUtils.isEmpty(province)) {
                        geoCache.putString(KEY_PROVINCE, province);
                    }
                } catch (JSONException e) {
                    province = null;
                }
                finishLookup();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                retry(3);
            }
        });
    }

    public String getProvince() {
        return province;
    }

    public static interface ProvinceListener {
        void onResolved(String province);
    }
}
