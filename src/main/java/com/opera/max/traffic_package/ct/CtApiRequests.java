package com.opera.max.traffic_package.ct;

import android.net.Uri;
import android.telephony.SmsManager;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.SmsCallback;
import com.opera.max.core.util.SmsSender;
import com.opera.max.util.ApiOrderConfig;
import com.opera.max.util.HttpService;
import com.opera.max.util.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Future;

/**
 * The China Telecom query API's requests, as GETs under CtUrls' base URL, answered with JSON:
 * <ul>
 * <li>/order/check?key= : {"ordered", "key", "token", "province"}, whether the API is ordered
 * for the key;</li>
 * <li>/order/supported?province= : {"supported"}, whether the phone can order it;</li>
 * <li>/verify/sms?key= : {"number", "content"}, the SMS that orders it, which is then sent;</li>
 * <li>/verify/poll?key= : {"verified", "key", "token", "province"}, asked until the order is
 * through;</li>
 * <li>/usage?token= : the verified phone's own usage, {"total", "used", "left"} in KB;</li>
 * <li>/package?province= : the province's packages, {"res": [{"name", "issum", "total", "used",
 * "left"}]}.</li>
 * </ul>
 */
final class CtApiRequests {
    private static ResultCallback pendingSmsCallback;

    private CtApiRequests() {
    }

    private static String url(String path, String name, String value) {
        return CtUrls.getBaseUrl() + path + "?" + name + "=" + Uri.encode(value == null ? "" : value);
    }

    static Future<?> checkApiOrder(String key, ResultCallback callback) {
        return HttpService.getInstance().execute(url("/order/check", "key", key), callback);
    }

    static String buildApiOrderSupportRequest(String province) {
        return url("/order/supported", "province", province);
    }

    static String buildPollRequest() {
        return url("/verify/poll", "key", ApiOrderConfig.getDefaultKey());
    }

    static String buildVerifiedQueryRequest(String token) {
        return url("/usage", "token", token);
    }

    static Future<?> queryProvince(String province, ResultCallback callback) {
        return HttpService.getInstance().execute(url("/package", "province", province), callback);
    }

    /**
     * Fetches the ordering SMS and sends it; the callback hears whether it went out.
     */
    static void sendVerifySms(final ResultCallback callback) {
        pendingSmsCallback = callback;
        HttpService.getInstance().execute(url("/verify/sms", "key", ApiOrderConfig.getDefaultKey()),
                new ResultCallback() {
                    @Override
                    public void onResult(boolean success, String body) {
                        final CtResultInfo info;
                        try {
                            JSONObject json = success ? new JSONObject(body) : null;
                            info = json == null ? null : new CtResultInfo(
                                    json.getString("number"), json.getString("content"));
                        } catch (JSONException e) {
                            handleSmsResponse(SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
                            return;
                        }
                        if (info == null) {
                            handleSmsResponse(SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
                            return;
                        }
                        SmsSender.getInstance().sendSms(BoostApplication.getAppContext(),
                                info.number, info.content, new SmsCallback() {
                                    @Override
                                    public void onResult(int requestId, int errorCode) {
                                        handleSmsResponse(errorCode, info);
                                    }
                                });
                    }
                });
    }

    /**
     * Hands the sending's outcome to the callback of sendVerifySms, once.
     */
    static void handleSmsResponse(int resultCode, CtResultInfo info) {
        ResultCallback callback = pendingSmsCallback;
        pendingSmsCallback = null;
        if (callback != null) {
            callback.onResult(resultCode == SmsSender.RESULT_OK,
                    info != null ? info.number : null);
        }
    }
}
