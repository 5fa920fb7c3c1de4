package com.opera.max.traffic_package.sms;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Base of the answers from the SMS query server: a 2xx answer's body goes to onAnswer, anything
 * else to onError with the query error it stands for (no answer at all is a network error, an
 * error status a server error).
 */
abstract class ServerCallback extends TextHttpResponseHandler {
    final SmsPackageQuery query;

    ServerCallback(SmsPackageQuery query) {
        this.query = query;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String responseString) {
        onAnswer(responseString);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString,
            Throwable throwable) {
        onError(statusCode == 0 ? SmsQueryError.NETWORK_ERROR : SmsQueryError.SERVER_ERROR);
    }

    abstract void onAnswer(String body);

    abstract void onError(SmsQueryError error);
}
