package com.opera.max.traffic_package.ct;

import com.opera.max.util.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to the support check: a phone that can order the API goes on to ask for consent to
 * the ordering SMS; one that cannot ends the query with NO_CAPABILITY_ERROR.
 */
final class ApiOrderSupportCallback implements ResultCallback {
    private final CTPackageQuery query;

    ApiOrderSupportCallback(CTPackageQuery query) {
        this.query = query;
    }

    @Override
    public void onResult(boolean success, String body) {
        query.pendingRequests.remove(this);
        if (!success) {
            query.onQueryFailed(CTPackageQuery$CTQueryError.NETWORK_ERROR);
            return;
        }
        boolean supported;
        try {
            supported = new JSONObject(body).getBoolean("supported");
        } catch (JSONException e) {
            query.onQueryFailed(CTPackageQuery$CTQueryError.CONTENT_ERROR);
            return;
        }
        if (supported) {
            query.advanceTo(CTPackageQuery$CTQueryState.CHECK_NEED_CONFIRM);
        } else {
            query.onQueryFailed(CTPackageQuery$CTQueryError.NO_CAPABILITY_ERROR);
        }
    }
}
