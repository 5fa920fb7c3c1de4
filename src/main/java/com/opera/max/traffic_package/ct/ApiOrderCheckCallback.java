package com.opera.max.traffic_package.ct;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The answer to an API order check. An ordered key is kept with its token and province: on the
 * first check the query goes on with the key, on the recheck it is verified. A key not ordered
 * leads on to the support check, or on the recheck ends the query with VERIFY_ERROR.
 */
final class ApiOrderCheckCallback extends CtJsonCallback {
    private final boolean recheck;

    ApiOrderCheckCallback(CTPackageQuery query, boolean recheck) {
        super(query);
        this.recheck = recheck;
    }

    @Override
    void onAnswer(JSONObject json) {
        String key = json.optString("key");
        String token = json.optString("token");
        if (json.optBoolean("ordered") && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(token)) {
            query.stateHolder.setConfirmedKey(key, token, json.optString("province"));
            if (recheck) {
                query.advanceTo(CTPackageQuery$CTQueryState.VERIFIED);
            } else {
                query.onApiOrderKeyObtained();
            }
        } else if (recheck) {
            query.onQueryFailed(CTPackageQuery$CTQueryError.VERIFY_ERROR);
        } else {
            query.advanceTo(CTPackageQuery$CTQueryState.CHECK_API_ORDER_SUPPORTED);
        }
    }
}
