/*
 * Turns the server's reply to a login report into calls on AccountLoginManager. A UTF-8 JSON body
 * with status_code 20000 yields the session id, the platform and the per-platform bind flags,
 * which go to onBindResult. It also reports a UI event for the platform given at construction.
 * Every other outcome, including cancellation, ends in onLoginFailed.
 */
package com.opera.max.usercenter;

import com.opera.max.core.util.HttpCallback;
import com.opera.max.core.util.UiEventReporter;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginBindCallback implements HttpCallback {
    private final String platform;
    final AccountLoginManager manager;

    public LoginBindCallback(AccountLoginManager accountLoginManager, String str) {
        this.manager = accountLoginManager;
        this.platform = str;
    }

    @Override // com.opera.max.core.util.HttpCallback
    public final void onResponse(byte[] bArr, int i, int i2) {
        // Stays -1 for an empty body or one that is not valid JSON; a parsed body without
        // status_code gives 0, because optInt defaults to 0.
        int i3 = -1;
        if (i2 > 0) {
            try {
                JSONObject jSONObject = new JSONObject(new String(bArr, i, i2, "UTF-8"));
                i3 = jSONObject.optInt("status_code");
                if (i3 == 20000) {
                    String optString = jSONObject.optString("sidv2");
                    String optString2 = jSONObject.optString("platform");
                    HashMap hashMap = new HashMap();
                    // If bind is missing, get throws after the status was read, so the failure is
                    // reported with code 20000.
                    JSONObject jSONObject2 = (JSONObject) jSONObject.get("bind");
                    Iterator<String> keys = jSONObject2.keys();
                    while (keys.hasNext()) {
                        String next = keys.next();
                        hashMap.put(next, Boolean.valueOf(jSONObject2.getBoolean(next)));
                    }
                    this.manager.onBindResult(hashMap, optString, optString2);
                    UiEventReporter.reportThirdPartyLoginRequest(this.platform);
                    return;
                }
            } catch (JSONException e) {
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
            }
        }
        this.manager.onLoginFailed(i3);
    }

    @Override // com.opera.max.core.util.HttpCallback
    public final void onCancel() {
        this.manager.onLoginFailed(-1);
    }

    @Override // com.opera.max.core.util.HttpCallback
    public final void onErrorCode(int i) {
    }
}
