/*
 * Lists the steps of an SMS package query in the order advanceState visits them, from IDLE to
 * DONE.
 */
package com.opera.max.traffic_package.sms;

import com.opera.max.traffic_package.QueryState;
import android.support.annotation.Keep;

@Keep
public enum SmsQueryState implements QueryState {
    /**
     * Order matters: the next step is always the next ordinal.
     */
    IDLE,
    QUERY_SMS_CODE,
    CONFIRM_SEND_SMS,
    SEND_QUERY_SMS,
    PARSE_RECEIVED_SMS,
    DONE;

    @Override // com.opera.max.traffic_package.QueryState
    public final int getId() {
        return ordinal();
    }

    @Override // com.opera.max.traffic_package.QueryState
    public final String getName() {
        return name();
    }
}
