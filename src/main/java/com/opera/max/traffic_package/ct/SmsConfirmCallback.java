package com.opera.max.traffic_package.ct;

import com.opera.max.util.ResultCallback;

/**
 * Whether the ordering SMS went out: if so the query polls for the order to go through,
 * otherwise it ends with SEND_SMS_ERROR.
 */
final class SmsConfirmCallback implements ResultCallback {
    private final CTPackageQuery query;

    SmsConfirmCallback(CTPackageQuery query) {
        this.query = query;
    }

    @Override
    public void onResult(boolean success, String body) {
        if (success) {
            query.advanceTo(CTPackageQuery$CTQueryState.START_POLLING_CHECK);
        } else {
            query.onQueryFailed(CTPackageQuery$CTQueryError.SEND_SMS_ERROR);
        }
    }
}
