package com.opera.max.traffic_package.ct;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;

/**
 * Where the China Telecom query stands: its step, and the API key, access token and province
 * the server gave, with whether the key is confirmed. Kept in the "ct_query_state" preferences,
 * so a verified phone stays verified.
 */
final class QueryStateHolder {
    private static QueryStateHolder instance;

    private final SharedPreferences prefs;
    private CTPackageQuery$CTQueryState state;
    private String key;
    private String token;
    private String province;
    private boolean keyConfirmed;

    private QueryStateHolder() {
        prefs = BoostApplication.getAppContext().getSharedPreferences("ct_query_state",
                Context.MODE_PRIVATE);
        reload();
    }

    static synchronized QueryStateHolder getInstance() {
        if (instance == null) {
            instance = new QueryStateHolder();
        }
        return instance;
    }

    /**
     * Reads the stored values again.
     */
    void reload() {
        String name = prefs.getString("state", null);
        CTPackageQuery$CTQueryState stored = CTPackageQuery$CTQueryState.CHECK_API_ORDER;
        for (CTPackageQuery$CTQueryState s : CTPackageQuery$CTQueryState.values()) {
            if (s.name().equals(name)) {
                stored = s;
            }
        }
        state = stored;
        key = prefs.getString("key", "");
        token = prefs.getString("token", "");
        province = prefs.getString("province", "");
        keyConfirmed = prefs.getBoolean("key_confirmed", false);
    }

    CTPackageQuery$CTQueryState getState() {
        return state;
    }

    void setState(CTPackageQuery$CTQueryState state) {
        this.state = state;
        prefs.edit().putString("state", state.name()).apply();
    }

    String getKey() {
        return key;
    }

    String getToken() {
        return token;
    }

    String getProvince() {
        return province;
    }

    boolean isKeyConfirmed() {
        return keyConfirmed;
    }

    /**
     * Stores what the server answered for a confirmed key.
     */
    void setConfirmedKey(String key, String token, String province) {
        this.key = key;
        this.token = token;
        this.province = province;
        this.keyConfirmed = true;
        prefs.edit().putString("key", key).putString("token", token)
                .putString("province", province).putBoolean("key_confirmed", true).apply();
    }
}
