package com.opera.max.traffic_package.ct;

import org.json.JSONObject;

/**
 * Hears the verified phone's own query: the server's answer on success, null with the error
 * otherwise.
 */
public interface CtPhoneQueryCallback {
    void onResult(JSONObject data, CTPackageQuery$CTQueryError error);
}
