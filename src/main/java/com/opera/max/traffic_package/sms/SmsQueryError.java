/*
 * Lists the outcomes an SMS package query can report. isOK is true only for NO_ERROR, and each
 * constant's id and message come from its position and name.
 */
package com.opera.max.traffic_package.sms;

import com.opera.max.traffic_package.QueryError;
import android.support.annotation.Keep;

@Keep
public enum SmsQueryError implements QueryError {
    NO_ERROR,
    NETWORK_ERROR,
    CONTENT_ERROR,
    RECV_SMS_TIMEOUT_ERROR,
    SEND_SMS_ERROR,
    ABORTED_ERROR,
    SERVER_ERROR,
    NOT_SUPPORT_ERROR,
    INQUIRY_CODE_NOT_FOUND_ERROR,
    INQUIRY_CODE_CHANGED_ERROR,
    OPERATOR_BUSY_ERROR,
    INCORRECT_INQUIRY_CODE_ERROR,
    SIM_NOT_READY,
    OTHER_ERROR;

    @Override // com.opera.max.traffic_package.QueryError
    public final int getId() {
        return ordinal();
    }

    @Override // com.opera.max.traffic_package.QueryError
    public final String getErrorMessage() {
        return name();
    }

    @Override // com.opera.max.traffic_package.QueryError
    public final boolean isOK() {
        return this == NO_ERROR;
    }
}
