package com.opera.max.core.util;

/**
 * Told by SmsSender how sending one message went.
 */
public interface SmsCallback {
    /**
     * @param requestId the id the send was made under
     * @param errorCode SmsSender.RESULT_OK when the radio sent the message, else the radio's
     *                  failure code (SmsManager.RESULT_ERROR_…)
     */
    void onResult(int requestId, int errorCode);
}
