package com.opera.max.traffic_package.ct;

import com.opera.max.util.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to the verified phone's own query: it goes to the verify callback, which hears one
 * answer per setting. No answer ends the query with NETWORK_ERROR, an unreadable one with
 * CONTENT_ERROR.
 */
final class VerifiedQueryCallback implements ResultCallback {
    private final CTPackageQuery query;

    VerifiedQueryCallback(CTPackageQuery query) {
        this.query = query;
    }

    @Override
    public void onResult(boolean success, String body) {
        query.pendingRequests.remove(this);
        if (!success) {
            query.onQueryFailed(CTPackageQuery$CTQueryError.NETWORK_ERROR);
            return;
        }
        JSONObject data;
        try {
            data = new JSONObject(body);
        } catch (JSONException e) {
            query.onQueryFailed(CTPackageQuery$CTQueryError.CONTENT_ERROR);
            return;
        }
        CtPhoneQueryCallback callback = query.verifyCallback;
        query.verifyCallback = null;
        if (callback != null) {
            callback.onResult(data, CTPackageQuery$CTQueryError.NO_ERROR);
        }
    }
}
