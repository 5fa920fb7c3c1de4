package com.opera.max.traffic_package.ct;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to the support check: a phone that can order the API goes on to ask for consent to
 * the ordering SMS; one that cannot ends the query with NO_CAPABILITY_ERROR.
 */
final class ApiOrderSupportCallback extends CtJsonCallback {

    ApiOrderSupportCallback(CTPackageQuery query) {
        super(query);
    }

    @Override
    void onAnswer(JSONObject answer) throws JSONException {
        if (answer.getBoolean("supported")) {
            query.advanceTo(CTPackageQuery$CTQueryState.CHECK_NEED_CONFIRM);
        } else {
            query.onQueryFailed(CTPackageQuery$CTQueryError.NO_CAPABILITY_ERROR);
        }
    }
}
