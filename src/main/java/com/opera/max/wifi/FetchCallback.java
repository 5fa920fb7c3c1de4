/*
 * Handles the HTTP reply to a network query. A 200 body is decoded, parsed against the scanned
 * entries sent with the request, and handed to the optional listener with an error code. A
 * successful parse also increments a counter and records a timestamp. Non-200 replies yield
 * SERVER_ERROR and transport failures UNKNOWN_ERROR, both with a null list.
 */
package com.opera.max.wifi;

import android.text.TextUtils;

import com.loopj.android.http.TextHttpResponseHandler;
import com.opera.max.core.util.AppPreferences;
import com.opera.max.core.util.KeyValueStore;
import com.opera.max.core.util.PreferencesProvider;
import com.opera.max.swig.cipher;

import cz.msebera.android.httpclient.Header;

import java.util.LinkedList;
import java.util.List;

final class FetchCallback extends TextHttpResponseHandler {

    final WifiSyncClient client;
    final List requests;
    final WifiListListener callback;

    FetchCallback(WifiSyncClient client, List requests, WifiListListener callback) {
        this.client = client;
        this.requests = requests;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String body) {
        if (statusCode == 200) {
            // The list is passed on even when there is an error, so an empty or partly filled list
            // can reach the listener.
            List<QueriedNetwork> responseList = new LinkedList<>();

            ConnectError errorCode;
            if (TextUtils.isEmpty(body)) {
                errorCode = ConnectError.CONTENT_ERROR;
            } else {
                String decoded = cipher.decode(null, body);
                errorCode = WifiSyncClient.parseResponse(requests, decoded, responseList);
                if (!errorCode.isError()) {
                    AppPreferences preferences = PreferencesProvider.getAppPreferences();
                    // Counts successful queries under key fwplqtsk, starting from 0 when the key
                    // is absent.
                    preferences.sharedPreferences.edit()
                            .putInt("fwplqtsk", preferences.sharedPreferences.getInt("fwplqtsk", 0) + 1)
                            .apply();
                    // Stores a monotonic time in milliseconds rather than wall-clock time, since
                    // nanoTime has no fixed origin.
                    KeyValueStore.getInstance().put("fwplqtm", Long.valueOf(System.nanoTime() / 1000000L));
                }
            }

            if (callback != null) {
                callback.onListResult(responseList, errorCode);
            }
        } else if (callback != null) {
            callback.onListResult(null, ConnectError.SERVER_ERROR);
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
        if (callback != null) {
            callback.onListResult(null, ConnectError.UNKNOWN_ERROR);
        }
    }
}
