/*
 * Handles the HTTP reply to an upload and reports a single ConnectError to the optional listener.
 * A 200 body is decoded and its integer code field is mapped through WifiSyncClient.toErrorCode.
 * An empty body or unparsable JSON gives CONTENT_ERROR, a non-200 status gives SERVER_ERROR, and a
 * transport failure gives UNKNOWN_ERROR.
 */
package com.opera.max.wifi;

import android.text.TextUtils;

import com.loopj.android.http.TextHttpResponseHandler;
import com.opera.max.swig.cipher;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

final class UploadCallback extends TextHttpResponseHandler {

    final WifiSyncClient client;
    final WifiRequestType requestType;
    final UploadResultListener callback;

    UploadCallback(WifiSyncClient client, WifiRequestType requestType, UploadResultListener callback) {
        this.client = client;
        this.requestType = requestType;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String body) {
        if (statusCode == 200) {
            ConnectError errorCode;
            if (TextUtils.isEmpty(body)) {
                errorCode = ConnectError.CONTENT_ERROR;
            } else {
                String decoded = cipher.decode(null, body);
                try {
                    // A missing or non-numeric code field also throws JSONException, so it ends as
                    // CONTENT_ERROR; code 0 gives NO_ERROR.
                    int code = new JSONObject(decoded).getInt("code");
                    errorCode = WifiSyncClient.toErrorCode(code);
                } catch (JSONException e) {
                    errorCode = ConnectError.CONTENT_ERROR;
                    e.printStackTrace();
                }
            }

            if (callback != null) {
                callback.onResult(errorCode);
            }
        } else if (callback != null) {
            // The body of a non-200 reply is never read.
            callback.onResult(ConnectError.SERVER_ERROR);
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
        if (callback != null) {
            callback.onResult(ConnectError.UNKNOWN_ERROR);
        }
    }
}
