/*
 * Builds a form-encoded POST, runs it through HttpRequest, and turns the callbacks it gets into
 * one VerificationResult or a null. The HTTP status arrives in onErrorCode and is kept in a field
 * that onResponse reads later, so acceptance depends on that call coming first. If it does not
 * come first, the status stays 0 and every answer counts as a refusal.
 */
package com.opera.max;

import android.content.Context;

import com.opera.max.core.util.HttpCallback;
import com.opera.max.core.util.HttpMethod;
import com.opera.max.core.util.HttpRequest;
import com.opera.max.usercenter.UserCenterUrls;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Sends a verification number the user entered to the accounts server, as the form field
 * "number". The server accepts it with an HTTP 200 answer whose "status_code" is 20000; any other
 * answer is a refusal, and no answer at all gives the callback a null result.
 */
public final class VerificationRequest {
    private static final String VERIFY_URL = "http://accounts.example/api/verify";
    private static final int STATUS_OK = 20000;

    private final VerificationCallback callback;

    public VerificationRequest(VerificationCallback callback) {
        this.callback = callback;
    }

    public void send(Context context, String number) {
        HttpRequest request = new HttpRequest(context, UserCenterUrls.of(VERIFY_URL));
        request.setMethod(HttpMethod.POST);
        request.setHeader("Content-Type", "application/x-www-form-urlencoded");
        try {
            // Encoding keeps a number containing & or = from adding form fields, e.g. "12&34" is
            // sent as 12%2634.
            request.setBody("number=" + URLEncoder.encode(number, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not expected to run.
            throw new AssertionError(e);
        }
        request.setCallback(new HttpCallback() {
            private int httpStatus;

            @Override
            public void onErrorCode(int statusCode) {
                httpStatus = statusCode;
            }

            @Override
            public void onResponse(byte[] data, int offset, int length) {
                boolean accepted = false;
                if (httpStatus == 200) {
                    try {
                        JSONObject answer = new JSONObject(new String(data, offset, length, "UTF-8"));
                        // optInt gives 0 for a missing or non-numeric status_code, which then
                        // counts as a refusal, as does a body that is not JSON.
                        accepted = answer.optInt("status_code") == STATUS_OK;
                    } catch (JSONException | UnsupportedEncodingException e) {
                        accepted = false;
                    }
                }
                callback.onVerificationResult(new VerificationResult(accepted));
            }

            @Override
            public void onCancel() {
                callback.onVerificationResult(null);
            }
        }, null);
        request.execute();
    }
}
