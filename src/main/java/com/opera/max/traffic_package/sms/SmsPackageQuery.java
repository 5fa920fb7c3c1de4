/*
 * Runs a mobile-data package query as a state machine. When the SMS inquiry code or the operator's
 * service number is missing, it asks a server for them. It then asks for confirmation, sends the
 * SMS, and posts the received reply to the server to be parsed into package entries. advanceState
 * walks SmsQueryState in declaration order and processState performs each step on the main thread,
 * while setField and loadPreferences keep the operator fields mirrored in Preferences. Every
 * request body is JSON encrypted with the class's key before posting, and parseResponse decrypts
 * replies and may replace the stored inquiry code. One shared instance holds all query state, and
 * reaching DONE reports the result and error to the listener and resets to IDLE.
 */
package com.opera.max.traffic_package.sms;

import android.os.Looper;
import android.text.TextUtils;

import com.opera.max.BoostApplication;
import com.opera.max.traffic_package.PackageEntry;
import com.opera.max.traffic_package.PackageQueryBase;
import com.opera.max.traffic_package.PackageQueryCallback;
import com.opera.max.traffic_package.PackageQueryConfig;
import com.opera.max.traffic_package.PackageQueryListener;
import com.opera.max.traffic_package.Preferences;
import com.opera.max.traffic_package.QueryError;
import com.opera.max.traffic_package.QueryResult;
import com.opera.max.core.util.CryptoUtils;
import com.opera.max.core.util.DebugFlags;
import com.opera.max.core.util.HttpClient2;
import com.opera.max.core.util.SmsSender;
import com.opera.max.core.web.NetworkMonitor;
import com.opera.max.traffic_package.QueryUrls;
import com.opera.max.util.DeviceInfo;

import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsPackageQuery extends PackageQueryBase {
    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static SmsPackageQuery instance;
    private SmsQueryState state;
    private QueryError error;
    private PackageQueryListener listener;
    /**
     * These callback objects are created once per instance and reused for every request of their
     * kind, unlike checkUuid and correctUuid, which build a new callback per call.
     */
    private final ParseSmsCallback codeQueryCallback = new ParseSmsCallback(this, (byte) 0);
    private final SendSmsCallback sendSmsCallback = new SendSmsCallback(this, (byte) 0);
    /**
     * Fixed once when the class loads, so every request in a process carries the same t parameter
     * and the key below gets the same suffix.
     */
    private static final String timestamp = String.valueOf(System.currentTimeMillis());
    static final String signKey = "SIGN_KEY_PLACEHOLDER" + timestamp;
    private final AbstractAsyncNetworkListener networkListener = new CorrectListener(this, (byte) 0);
    private final ParseSmsListener parseSmsCallback = new ParseSmsListener(this, (byte) 0);
    private final UniqueCheckCallback uniqueCallback = new UniqueCheckCallback(this, (byte) 0);
    private static final PackageQueryListener defaultListener = new NullQueryListener();
    /**
     * Operator fields start empty and the constructor replaces them from Preferences; setField
     * keeps them and their stored copies in step.
     */
    private String province = "";
    private String operatorName = "";
    private String operatorBrand = "";
    String operatorPhoneNumber = "";
    String inquiryCode = "";
    private String trafficRefreshDay = "1日";
    /**
     * Raised by 0.01 on each local inquiry code change, e.g. 0.0 to 0.01. parseResponse replaces
     * it with the server's integer version when it adopts a new code, and it is sent with parse
     * requests.
     */
    float inquiryCodeVersion = 0.0f;
    /**
     * The reply text that PARSE_RECEIVED_SMS posts for parsing; package-private so other classes
     * in this package can set it.
     */
    String receivedSms;
    private final int smsRequestId = 20242342;
    /**
     * Reused across queries: processState clears it right after handing it to the listener, so a
     * listener that keeps this reference later sees it empty.
     */
    protected final QueryResult result = new QueryResult();

    /**
     * Does nothing when the value is unchanged. Any change to any field clears and persists an
     * empty inquiry code, so the next query asks the server for a new one. For
     * OPERATOR_INQUIRY_CODE the new value then overwrites that blank.
     */
    public final void setField(QueryField fieldIndex, String fieldValue) {
        boolean reset = !getField(fieldIndex).equals(fieldValue);
        if (reset) {
            inquiryCode = "";
            Preferences.put(QueryField.OPERATOR_INQUIRY_CODE.name(), inquiryCode, true, false);
            // Changing the operator also resets the service number: a recognised name gives its
            // fixed number, and any other name leaves it empty.
            if (fieldIndex == QueryField.OPERATOR_NAME) {
                String number = getOperatorNumber(fieldValue);
                operatorPhoneNumber = number == null ? "" : number;
                Preferences.put(QueryField.OPERATOR_PHONE_NUMBER.name(), operatorPhoneNumber, true, false);
            }
            switch (fieldIndex) {
                case PROVINCE:
                    province = fieldValue;
                    break;
                case OPERATOR_NAME:
                    operatorName = fieldValue;
                    break;
                case OPERATOR_BRAND:
                    operatorBrand = fieldValue;
                    break;
                case OPERATOR_PHONE_NUMBER:
                    operatorPhoneNumber = fieldValue;
                    break;
                case OPERATOR_INQUIRY_CODE:
                    inquiryCode = fieldValue;
                    break;
                case TRAFFIC_REFRESH_DAY:
                    trafficRefreshDay = fieldValue;
                    break;
            }
            // Each inquiry code change bumps the version, including clearInquiryCode setting the
            // code to empty.
            if (fieldIndex == QueryField.OPERATOR_INQUIRY_CODE) {
                inquiryCodeVersion += 0.01f;
                Preferences.put("inquiryCodeVersion", String.valueOf(inquiryCodeVersion), true, false);
            }
            // Stored under the enum constant's name, the same key loadPreferences reads.
            Preferences.put(fieldIndex.name(), fieldValue, true, false);
        }
    }

    /**
     * Returns the in-memory value; any field without a case yields empty.
     */
    public final String getField(QueryField fieldIndex) {
        switch (fieldIndex) {
            case PROVINCE:
                return province;
            case OPERATOR_NAME:
                return operatorName;
            case OPERATOR_BRAND:
                return operatorBrand;
            case OPERATOR_PHONE_NUMBER:
                return operatorPhoneNumber;
            case OPERATOR_INQUIRY_CODE:
                return inquiryCode;
            case TRAFFIC_REFRESH_DAY:
                return trafficRefreshDay;
            default:
                return "";
        }
    }

    /**
     * Private, so instances come only from getInstance; starts IDLE with fields restored from
     * Preferences.
     */
    private SmsPackageQuery(PackageQueryConfig config, PackageQueryCallback resultCallback) {
        super(config, resultCallback);
        this.state = SmsQueryState.IDLE;
        loadPreferences();
    }

    /**
     * The debug flag switches every endpoint below to a staging base.
     */
    private static String getBaseUrl() {
        return DebugFlags.enabled ? "http://staging.example/query" : QueryUrls.getBaseUrl();
    }

    /**
     * Only the first call's config and callback are used; later calls return the existing instance
     * and ignore their arguments.
     */
    public static SmsPackageQuery getInstance(PackageQueryConfig config, PackageQueryCallback resultCallback) {
        if (instance == null) {
            instance = new SmsPackageQuery(config, resultCallback);
        }
        return instance;
    }

    private void loadPreferences() {
        this.province = Preferences.get(QueryField.PROVINCE.name(), "");
        this.operatorName = Preferences.get(QueryField.OPERATOR_NAME.name(), "");
        this.operatorBrand = Preferences.get(QueryField.OPERATOR_BRAND.name(), "");
        this.operatorPhoneNumber = Preferences.get(QueryField.OPERATOR_PHONE_NUMBER.name(), "");
        this.inquiryCode = Preferences.get(QueryField.OPERATOR_INQUIRY_CODE.name(), "");
        // Stored as a string: the default "0" gives 0.0, and a non-numeric stored value makes
        // Float.valueOf throw NumberFormatException.
        this.inquiryCodeVersion = Float.valueOf(Preferences.get("inquiryCodeVersion", "0")).floatValue();
        this.trafficRefreshDay = Preferences.get(QueryField.TRAFFIC_REFRESH_DAY.name(), "1日");
    }

    /**
     * Moves to the next constant in declaration order, e.g. IDLE (0) to QUERY_SMS_CODE (1), clears
     * the error and runs the new step. DONE is last, so the guard keeps ordinal + 1 inside
     * values().
     */
    final void advanceState() {
        if (this.state != SmsQueryState.DONE) {
            setState(SmsQueryState.values()[this.state.ordinal() + 1]);
            setError(SmsQueryError.NO_ERROR);
            processState();
        }
    }

    /**
     * Runs the current state's step only when called on the main looper; from any other thread it
     * returns without doing anything and the state stays put.
     */
    private void processState() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            switch (this.state) {
                case IDLE:
                    return;
                case QUERY_SMS_CODE:
                    // When both the code and the service number are already known, the server
                    // round trip is skipped and the flow moves straight on to confirmation.
                    boolean shouldQueryCode = TextUtils.isEmpty(this.inquiryCode) || TextUtils.isEmpty(this.operatorPhoneNumber);
                    if (shouldQueryCode) {
                        String code = buildCodeRequest();
                        String query = CryptoUtils.encrypt(code, signKey);
                        postJson(query, getBaseUrl() + "/code", this.codeQueryCallback);
                        return;
                    }
                    advanceState();
                    return;
                case CONFIRM_SEND_SMS:
                    // No further step runs from here; onResult(true) advances the flow and
                    // onResult(false) ends it with ABORTED_ERROR.
                    requestConfirm(this.state);
                    return;
                case SEND_QUERY_SMS:
                    // Sends the inquiry code as the message text to the operator's service number.
                    SmsSender.getInstance(BoostApplication.getAppContext()).send(20242342, this.operatorPhoneNumber, this.inquiryCode, this.sendSmsCallback);
                    return;
                case PARSE_RECEIVED_SMS:
                    // Posts the received reply together with the operator settings and code
                    // version to the parse endpoint.
                    String parse = buildParseRequest(this.receivedSms);
                    String query2 = CryptoUtils.encrypt(parse, signKey);
                    postJson(query2, getBaseUrl() + "/parse", this.parseSmsCallback);
                    return;
                // DONE reports first, then resets to IDLE directly, without notifyStateChanged, so
                // the next setListener can start a new query.
                default:
                    QueryResult queryResult = this.result;
                    QueryError queryError = this.error;
                    if (this.listener != null) {
                        this.listener.onQueryCompleted(queryResult, queryError);
                    }
                    this.result.clear();
                    this.state = SmsQueryState.IDLE;
                    this.error = SmsQueryError.NO_ERROR;
                    return;
            }
        }
    }

    @Override // com.opera.max.traffic_package.PackageQueryBase
    protected final void onResult(boolean success) {
        if (success) {
            advanceState();
        } else {
            finishWithError(SmsQueryError.ABORTED_ERROR);
        }
    }

    /**
     * Every state change except the direct assignments to IDLE goes through here and is reported
     * via notifyStateChanged.
     */
    private void setState(SmsQueryState smsQueryState) {
        this.state = smsQueryState;
        notifyStateChanged(this.state);
    }

    /**
     * NO_ERROR is only recorded and the flow continues. Any other error jumps to DONE and reports
     * that error to the listener along with whatever result holds.
     */
    void finishWithError(QueryError err) {
        setError(err);
        if (err != SmsQueryError.NO_ERROR) {
            setState(SmsQueryState.DONE);
            processState();
        }
    }

    private void setError(QueryError smsError) {
        new StringBuilder("setError:").append(smsError);
        this.error = smsError;
    }

    /**
     * Clears result first, so no earlier entries survive. A reply that fails to decrypt gives
     * CONTENT_ERROR. A missing sms_code or version throws JSONException to the caller, and so does
     * a missing uuid or code on the path that keeps the current code.
     */
    SmsQueryError parseResponse(String response, QueryResult result) throws JSONException {
        result.clear();
        String decryData;
        try {
            decryData = CryptoUtils.decrypt(response, signKey);
        } catch (Exception e) {
            return SmsQueryError.CONTENT_ERROR;
        }
        JSONObject jsonObj = new JSONObject(decryData);
        JSONArray packArray = null;
        try {
            // res is optional at this point; an OK reply without it becomes OTHER_ERROR below.
            packArray = jsonObj.getJSONArray("res");
        } catch (JSONException e) {
            // a missing package list is reported below
        }
        String newInquiryCode = jsonObj.getString("sms_code");
        int version = jsonObj.getInt("version");
        SmsQueryError smsQueryError;
        // The server's code replaces the local one only when it differs ignoring case and its
        // version is higher, e.g. local 0.02 against server 1. It is then persisted and
        // INQUIRY_CODE_CHANGED_ERROR is returned without reading packages.
        if (!this.inquiryCode.equalsIgnoreCase(newInquiryCode) && this.inquiryCodeVersion < version) {
            this.inquiryCode = newInquiryCode;
            this.inquiryCodeVersion = version;
            Preferences.put(QueryField.OPERATOR_INQUIRY_CODE.name(), this.inquiryCode, true, false);
            Preferences.put("inquiryCodeVersion", String.valueOf(this.inquiryCodeVersion), true, false);
            smsQueryError = SmsQueryError.INQUIRY_CODE_CHANGED_ERROR;
        } else {
            String uuid = jsonObj.getString("uuid");
            int code = jsonObj.getInt("code");
            // Server codes: 0 is success, 6 means operator busy, 7 means incorrect inquiry code,
            // and any other value means not supported.
            switch (code) {
                case 0:
                    smsQueryError = SmsQueryError.NO_ERROR;
                    break;
                case 6:
                    smsQueryError = SmsQueryError.OPERATOR_BUSY_ERROR;
                    break;
                case 7:
                    smsQueryError = SmsQueryError.INCORRECT_INQUIRY_CODE_ERROR;
                    break;
                default:
                    smsQueryError = SmsQueryError.NOT_SUPPORT_ERROR;
                    break;
            }
            if (smsQueryError.isOK()) {
                if (packArray != null) {
                    result.setUuid(uuid);
                    for (int i = 0; i < packArray.length(); i++) {
                        // Missing entry fields fall back to an empty name, false, 0 or a null
                        // extra through the opt getters, and an element that is not an object
                        // fails the cast. The sixth constructor argument is always 0 here.
                        JSONObject packObj = (JSONObject) packArray.get(i);
                        String realityName = packObj.optString("name");
                        boolean isSum = packObj.optBoolean("issum");
                        int total = packObj.optInt("total");
                        int used = packObj.optInt("used");
                        int left = packObj.optInt("left");
                        JSONObject extra = packObj.optJSONObject("extra");
                        PackageEntry entry = new PackageEntry(realityName, isSum, total, used, left, 0, extra);
                        result.addEntry(entry);
                    }
                } else {
                    smsQueryError = SmsQueryError.OTHER_ERROR;
                }
            }
        }
        return smsQueryError;
    }

    /**
     * Body for the code lookup: province, operator, brand and device uid, which the caller
     * encrypts. If a put fails, the fields added so far are still returned.
     */
    private String buildCodeRequest() {
        assert this.operatorName != null;
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("province", this.province);
            jsonObj.put("isp", this.operatorName);
            jsonObj.put("brand", this.operatorBrand);
            jsonObj.put("uid", DeviceInfo.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Body for parsing: the reply text plus all operator settings, the code and its version, the
     * app version and the device uid.
     */
    private String buildParseRequest(String inMsg) {
        assert this.inquiryCode != null;
        assert this.operatorPhoneNumber != null;
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("province", this.province);
            jsonObj.put("isp", this.operatorName);
            jsonObj.put("code", this.inquiryCode);
            jsonObj.put("version", this.inquiryCodeVersion);
            jsonObj.put("number", this.operatorPhoneNumber);
            jsonObj.put("brand", this.operatorBrand);
            jsonObj.put("msg", inMsg);
            jsonObj.put("v", DeviceInfo.getAppVersion());
            jsonObj.put("uid", DeviceInfo.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Posts the already encrypted text as a JSON-typed body, appending the class-load timestamp as
     * t to every URL; the given handler receives the response.
     */
    private static void postJson(String postData, String url, TextHttpResponseHandler callback) {
        try {
            StringEntity stringEntity = new StringEntity(postData);
            HttpClient2.getInstance().post(BoostApplication.getAppContext(), url + "?t=" + timestamp, stringEntity, "application/json", callback);
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Asks the check endpoint about a uuid from an earlier result; each call gets its own
     * CheckCallback, so concurrent checks keep their listeners apart.
     */
    public final void checkUuid(String uuid, PackageQueryListener listener) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("uuid", uuid);
            jsonObj.put("uid", DeviceInfo.getUid());
            String postData = jsonObj.toString();
            String query = CryptoUtils.encrypt(postData, signKey);
            postJson(query, getBaseUrl() + "/check", new CheckCallback(this, listener));
        } catch (JSONException e) {
        }
    }

    /**
     * Same request shape as checkUuid, but sent to the correct endpoint, with the uuid also handed
     * to the new CorrectCallback.
     */
    public final void correctUuid(String uuid, CorrectResultListener listener) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("uuid", uuid);
            jsonObj.put("uid", DeviceInfo.getUid());
            String postData = jsonObj.toString();
            String query = CryptoUtils.encrypt(postData, signKey);
            postJson(query, getBaseUrl() + "/correct", new CorrectCallback(this, uuid, listener));
        } catch (JSONException e) {
        }
    }

    @Override // com.opera.max.traffic_package.PackageQueryBase
    public final void setListener(PackageQueryListener listener) {
        this.listener = listener == null ? defaultListener : listener;
        if (this.state == SmsQueryState.IDLE) {
            NetworkMonitor.getInstance().addListener(this.networkListener);
            advanceState();
        }
    }

    /**
     * Maps the three recognised operator names to their fixed service numbers and returns null for
     * any other; a null name throws NullPointerException.
     */
    public static String getOperatorNumber(String operatorName) {
        if (operatorName.equals("中国移动")) {
            return "10086";
        }
        if (operatorName.equals("中国联通")) {
            return "10010";
        }
        if (!operatorName.equals("中国电信")) {
            return null;
        }
        return "10001";
    }

    /**
     * Sends nothing when province or operator is empty. The shared uniqueCallback holds only the
     * callback of the most recent call.
     */
    public final void queryIfInquiryCodeUnique(String province, String operatorName, UniqueResultCallback uniqueCallback) {
        boolean failed = false;
        if (!(TextUtils.isEmpty(province) || TextUtils.isEmpty(operatorName))) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("province", province);
                jsonObj.put("isp", operatorName);
                jsonObj.put("uid", DeviceInfo.getUid());
            } catch (JSONException e) {
                new StringBuilder("queryIfInuiryCodeUnique:").append(e);
                failed = true;
            }
            if (!failed) {
                String postData = jsonObj.toString();
                String query = CryptoUtils.encrypt(postData, signKey);
                this.uniqueCallback.resultCallback = uniqueCallback;
                postJson(query, getBaseUrl() + "/unique", this.uniqueCallback);
            }
        }
    }

    /**
     * Goes through setField, so when a code was set, the empty code is persisted and the version
     * still rises by 0.01.
     */
    public final void clearInquiryCode() {
        setField(QueryField.OPERATOR_INQUIRY_CODE, "");
    }

    @Override // com.opera.max.traffic_package.PackageQueryBase
    public final void reload() {
        loadPreferences();
    }
}
