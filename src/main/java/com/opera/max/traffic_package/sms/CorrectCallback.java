package com.opera.max.traffic_package.sms;

/**
 * The server's answer to a report of a wrong parse. A report that could not reach the server is
 * sent again when the network is back (CorrectListener).
 */
final class CorrectCallback extends ServerCallback {
    private final String uuid;
    private final CorrectResultListener listener;

    CorrectCallback(SmsPackageQuery query, String uuid, CorrectResultListener listener) {
        super(query);
        this.uuid = uuid;
        this.listener = listener;
    }

    @Override
    void onAnswer(String body) {
        if (listener != null) {
            listener.onCorrectResult(uuid, true);
        }
    }

    @Override
    void onError(SmsQueryError error) {
        if (error == SmsQueryError.NETWORK_ERROR) {
            CorrectListener.retryLater(uuid, listener);
        } else if (listener != null) {
            listener.onCorrectResult(uuid, false);
        }
    }
}
