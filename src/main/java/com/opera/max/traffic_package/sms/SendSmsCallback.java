package com.opera.max.traffic_package.sms;

import com.opera.max.core.util.SmsSender;

/**
 * Follows the query SMS: a failed send ends the query with SEND_SMS_ERROR, the carrier's answer
 * is kept and handed on to be parsed, and no answer in time ends it with RECV_SMS_TIMEOUT_ERROR.
 */
final class SendSmsCallback implements SmsSender.ReplyCallback {
    private final SmsPackageQuery query;

    SendSmsCallback(SmsPackageQuery query, byte unused) {
        this.query = query;
    }

    @Override
    public void onResult(int requestId, int errorCode) {
        if (errorCode != SmsSender.RESULT_OK) {
            query.finishWithError(SmsQueryError.SEND_SMS_ERROR);
        }
    }

    @Override
    public void onReply(int requestId, String message) {
        query.receivedSms = message;
        query.advanceState();
    }

    @Override
    public void onReplyTimeout(int requestId) {
        query.finishWithError(SmsQueryError.RECV_SMS_TIMEOUT_ERROR);
    }
}
