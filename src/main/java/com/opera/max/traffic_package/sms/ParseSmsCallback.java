package com.opera.max.traffic_package.sms;

import android.text.TextUtils;

import com.opera.max.core.util.CryptoUtils;
import com.opera.max.traffic_package.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to the inquiry-code request: {"sms_code", "number", "version"}, encrypted
 * like the request. The code and the carrier number it is sent to are kept and the query goes on;
 * an answer without a code ends the query with INQUIRY_CODE_NOT_FOUND_ERROR.
 */
final class ParseSmsCallback extends ServerCallback {
    ParseSmsCallback(SmsPackageQuery query, byte unused) {
        super(query);
    }

    @Override
    void onAnswer(String body) {
        String code;
        String number;
        int version;
        try {
            JSONObject json = new JSONObject(CryptoUtils.decrypt(body, SmsPackageQuery.signKey));
            code = json.optString("sms_code");
            number = json.optString("number");
            version = json.optInt("version");
        } catch (JSONException e) {
            query.finishWithError(SmsQueryError.CONTENT_ERROR);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            query.finishWithError(SmsQueryError.INQUIRY_CODE_NOT_FOUND_ERROR);
            return;
        }
        query.inquiryCode = code;
        query.inquiryCodeVersion = version;
        Preferences.put(QueryField.OPERATOR_INQUIRY_CODE.name(), code, true, false);
        Preferences.put("inquiryCodeVersion", String.valueOf(query.inquiryCodeVersion), true,
                false);
        if (!TextUtils.isEmpty(number)) {
            query.operatorPhoneNumber = number;
            Preferences.put(QueryField.OPERATOR_PHONE_NUMBER.name(), number, true, false);
        }
        if (TextUtils.isEmpty(query.operatorPhoneNumber)) {
            query.finishWithError(SmsQueryError.INQUIRY_CODE_NOT_FOUND_ERROR);
            return;
        }
        query.advanceState();
    }

    @Override
    void onError(SmsQueryError error) {
        query.finishWithError(error);
    }
}
