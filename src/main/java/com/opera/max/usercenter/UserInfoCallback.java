/*
 * Handles the user-info reply requested by TrafficUploader.fetchUserInfo. The body is parsed as
 * JSON and its balance is stored as the user's credit. An unparsable body, an error code or a
 * cancellation leaves the credit unchanged.
 */
package com.opera.max.usercenter;

import com.opera.max.core.util.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoCallback implements HttpCallback {
    final TrafficUploader uploader;

    UserInfoCallback(TrafficUploader trafficUploader) {
        this.uploader = trafficUploader;
    }

    @Override // com.opera.max.core.util.HttpCallback
    public final void onErrorCode(int i) {
    }

    @Override // com.opera.max.core.util.HttpCallback
    public final void onResponse(byte[] bArr, int i, int i2) {
        try {
            JSONObject jSONObject = new JSONObject(new String(bArr, i, i2));
            UserManager.getInstance();
            // optLong defaults to 0, so a parsed reply without a balance sets the credit to 0
            // rather than keeping the old value.
            UserManager.setCredit(jSONObject.optLong("balance", 0L));
        } catch (JSONException e) {
        }
    }

    @Override // com.opera.max.core.util.HttpCallback
    public final void onCancel() {
    }
}
