/*
 * Decrypts the server's answer with the query's sign key and passes the unique flag to
 * resultCallback; a failed request or an unreadable answer reports (false, false).
 */
package com.opera.max.traffic_package.sms;

import com.opera.max.core.util.CryptoUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer {"unique": true|false} to whether an area's inquiry code is unique, handed
 * to the asker's resultCallback.
 */
final class UniqueCheckCallback extends ServerCallback {
    /**
     * Not set by the constructor; while it is null, deliver drops every answer.
     */
    UniqueResultCallback resultCallback;

    UniqueCheckCallback(SmsPackageQuery query, byte unused) {
        super(query);
    }

    @Override
    void onAnswer(String body) {
        try {
            JSONObject json = new JSONObject(CryptoUtils.decrypt(body, SmsPackageQuery.signKey));
            // getBoolean throws when "unique" is missing or not a boolean, so such an answer
            // counts as unreadable.
            deliver(true, json.getBoolean("unique"));
        } catch (JSONException e) {
            deliver(false, false);
        }
    }

    @Override
    void onError(SmsQueryError error) {
        deliver(false, false);
    }

    private void deliver(boolean ok, boolean unique) {
        if (resultCallback != null) {
            resultCallback.onUniqueResult(ok, unique);
        }
    }
}
