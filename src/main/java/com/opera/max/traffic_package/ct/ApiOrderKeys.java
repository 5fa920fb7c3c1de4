package com.opera.max.traffic_package.ct;

import android.content.Context;

import com.opera.max.BoostApplication;

/**
 * The API keys the China Telecom server handed out in place of the app's own keys, kept in the
 * "ct_api_order_keys" preferences by the key they replace.
 */
public final class ApiOrderKeys {
    private static ApiOrderKeys instance;

    private ApiOrderKeys() {
    }

    public static synchronized ApiOrderKeys getInstance() {
        if (instance == null) {
            instance = new ApiOrderKeys();
        }
        return instance;
    }

    public void put(String key, String value) {
        BoostApplication.getAppContext().getSharedPreferences("ct_api_order_keys",
                Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
