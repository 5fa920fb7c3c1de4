package com.opera.max.core.traffic_package.sms;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's choices for querying the package by SMS: carrier account, provider, the SMS code to
 * send, the provider's default code and the inquiry code. Kept in SharedPreferences; unset values
 * read as an empty string.
 */
public final class SmsSettings {
    private static final String PREFS_NAME = "sms_settings";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PROVIDER = "provider";
    private static final String KEY_CODE = "code";
    private static final String KEY_DEFAULT_CODE = "default_code";
    private static final String KEY_INQUIRY_CODE = "inquiry_code";

    private final SharedPreferences prefs;

    public SmsSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
    }

    public String getAccount() {
        return prefs.getString(KEY_ACCOUNT, "");
    }

    public void setAccount(String account) {
        put(KEY_ACCOUNT, account);
    }

    public String getProvider() {
        return prefs.getString(KEY_PROVIDER, "");
    }

    public void setProvider(String provider) {
        put(KEY_PROVIDER, provider);
    }

    public String getCode() {
        return prefs.getString(KEY_CODE, "");
    }

    public void setCode(String code) {
        put(KEY_CODE, code);
    }

    public void setDefaultCode(String defaultCode) {
        put(KEY_DEFAULT_CODE, defaultCode);
    }

    public String getInquiryCode() {
        return prefs.getString(KEY_INQUIRY_CODE, "");
    }

    public void setInquiryCode(String inquiryCode) {
        put(KEY_INQUIRY_CODE, inquiryCode);
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
