package com.opera.max.traffic_package.ct;

import org.json.JSONObject;

/**
 * The answer to the verified phone's own query: it goes to the verify callback, which hears one
 * answer per setting. No answer ends the query with NETWORK_ERROR, an unreadable one with
 * CONTENT_ERROR.
 */
final class VerifiedQueryCallback extends CtJsonCallback {

    VerifiedQueryCallback(CTPackageQuery query) {
        super(query);
    }

    @Override
    void onAnswer(JSONObject data) {
        CtPhoneQueryCallback callback = query.verifyCallback;
        query.verifyCallback = null;
        if (callback != null) {
            callback.onResult(data, CTPackageQuery$CTQueryError.NO_ERROR);
        }
    }
}
