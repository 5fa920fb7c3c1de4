package com.opera.max.traffic_package.sms;

import com.opera.max.traffic_package.PackageQueryListener;
import com.opera.max.traffic_package.QueryError;
import com.opera.max.traffic_package.QueryResult;

import org.json.JSONException;

/**
 * The server's answer to a check of an earlier parse (by its uuid), read like a parse answer and
 * handed to the listener.
 */
final class CheckCallback extends ServerCallback {
    private final PackageQueryListener listener;

    CheckCallback(SmsPackageQuery query, PackageQueryListener listener) {
        super(query);
        this.listener = listener;
    }

    @Override
    void onAnswer(String body) {
        QueryResult result = new QueryResult();
        QueryError error;
        try {
            error = query.parseResponse(body, result);
        } catch (JSONException e) {
            error = SmsQueryError.CONTENT_ERROR;
        }
        listener.onQueryCompleted(result, error);
    }

    @Override
    void onError(SmsQueryError error) {
        listener.onQueryCompleted(new QueryResult(), error);
    }
}
