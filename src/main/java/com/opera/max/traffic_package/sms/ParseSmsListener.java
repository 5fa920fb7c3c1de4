package com.opera.max.traffic_package.sms;

import org.json.JSONException;

/**
 * The server's parse of the carrier's reply SMS: a good parse fills the query's result and ends
 * the query; any other answer ends it with the error the answer stands for.
 */
final class ParseSmsListener extends ServerCallback {
    ParseSmsListener(SmsPackageQuery query, byte unused) {
        super(query);
    }

    @Override
    void onAnswer(String body) {
        SmsQueryError error;
        try {
            error = query.parseResponse(body, query.result);
        } catch (JSONException e) {
            error = SmsQueryError.CONTENT_ERROR;
        }
        if (error.isOK()) {
            query.advanceState();
        } else {
            query.finishWithError(error);
        }
    }

    @Override
    void onError(SmsQueryError error) {
        query.finishWithError(error);
    }
}
