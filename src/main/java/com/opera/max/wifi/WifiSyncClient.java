/*
 * Builds the JSON bodies sent to the Wi-Fi server, posts them through the shared HTTP client, and
 * turns replies back into results. Each body carries app version, user id, location and a list of
 * scan entries; upload also adds a request type. Replies to uploads go to UploadCallback, and
 * FetchCallback runs query replies through parseResponse. Server result codes map to ConnectError
 * via toErrorCode, which both callbacks use.
 */
package com.opera.max.wifi;

import android.util.Pair;

import com.opera.max.BoostApplication;
import com.opera.max.util.DeviceInfo;
import com.opera.max.core.util.HttpClient2;
import com.opera.max.swig.cipher;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WifiSyncClient {

    final void upload(WifiRequestType requestType, ScanEntry entry,
                      UploadResultListener listener) {
        // A single entry is wrapped in a list so the body has the same layout as a request with
        // several entries.
        List<ScanEntry> entries = new LinkedList<>();
        entries.add(entry);
        String json = buildJsonWithType(entries, requestType);
        // The plain JSON is encoded here, whereas buildJson returns its body already encoded.
        post(cipher.encode(null, json), WifiServerUrls.resolve("https://wifi-api.example/wifi/update"),
                new UploadCallback(this, requestType, listener));
    }

    static String buildJson(List<ScanEntry> entries) {
        JSONObject json = new JSONObject();
        try {
            json.put("v", DeviceInfo.getVersion());
            json.put("uid", DeviceInfo.getUid());
            Pair location = DeviceInfo.getLocation();
            json.put("longitude", location.first);
            json.put("latitude", location.second);
            JSONArray array = new JSONArray();
            for (ScanEntry entry : entries) {
                array.put(entry.toJson());
            }
            json.put("list", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cipher.encode(null, json.toString());
    }


    private static String buildJsonWithType(List<ScanEntry> entries, WifiRequestType requestType) {
        JSONObject json = new JSONObject();
        try {
            json.put("v", DeviceInfo.getVersion());
            json.put("uid", DeviceInfo.getUid());
            Pair location = DeviceInfo.getLocation();
            json.put("longitude", location.first);
            json.put("latitude", location.second);
            // Sent as the enum position, WIFI_STATUS 0 and WIFI_SHARE 1, so reordering the enum
            // changes what the server receives.
            json.put("type", requestType.ordinal());
            JSONArray array = new JSONArray();
            for (ScanEntry entry : entries) {
                array.put(entry.toJson());
            }
            json.put("list", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }


    static void post(String body, String url, com.loopj.android.http.TextHttpResponseHandler handler) {
        try {
            // Apache's StringEntity without a charset uses ISO-8859-1. If the entity cannot be
            // built, nothing is sent and the handler is never called.
            StringEntity entity = new StringEntity(body);
            HttpClient2.getInstance().send(BoostApplication.getAppContext(), url, entity, "application/json", handler);
        } catch (UnsupportedEncodingException e) {
        }
    }


    /**
     * Expects a code field and a res object that maps each BSSID to an object mapping SSIDs to
     * objects with a pwd field. For each pair it appends the scanned entry found by findMatch,
     * which is null when no entry shares that BSSID. Any JSON problem returns CONTENT_ERROR,
     * possibly with earlier pairs already added to results.
     */
    static ConnectError parseResponse(List<ScanEntry> entries, String response, List<QueriedNetwork> results) {
        ConnectError connectErrorCode = ConnectError.NO_ERROR;

        try {
            JSONObject json = new JSONObject(response);
            connectErrorCode = toErrorCode(json.getInt("code"));
            // The res object is read only when the mapped code is not an error; otherwise results
            // stay untouched.
            if (!connectErrorCode.isError()) {
                JSONObject resultObject = json.getJSONObject("res");
                Iterator<String> bssidIterator = resultObject.keys();
                while (bssidIterator.hasNext()) {
                    String bssid = bssidIterator.next();
                    JSONObject networksObject = resultObject.getJSONObject(bssid);
                    Iterator<String> ssidIterator = networksObject.keys();
                    while (ssidIterator.hasNext()) {
                        String ssid = ssidIterator.next();
                        JSONObject objPwd = networksObject.getJSONObject(ssid);

                        QueriedNetwork bestMatch = findMatch(entries, bssid, ssid, objPwd.getString("pwd"));

                        results.add(bestMatch);
                    }
                }
            }
        } catch (JSONException e) {
            connectErrorCode = ConnectError.CONTENT_ERROR;
            e.printStackTrace();
        }
        return connectErrorCode;
    }


    // Returns the first entry matching both BSSID and SSID, else the last BSSID-only match.
    private static QueriedNetwork findMatch(List<ScanEntry> entries, String bssid, String ssid, String password) {
        QueriedNetwork bssidMatch = null;
        Iterator<ScanEntry> iterator = entries.iterator();

        while (iterator.hasNext()) {
            ScanEntry entry = iterator.next();

            // Both comparisons normalize and reject empty values, so an entry with an empty BSSID
            // never matches.
            if (WifiNetworkHelper.isSameBssid(entry.bssid, bssid)) {
                bssidMatch = new QueriedNetwork(entry, password);
                if (WifiNetworkHelper.isSameNetworkName(entry.ssid, ssid)) {
                    return new QueriedNetwork(entry, password);
                }
            }
        }

        return bssidMatch;
    }

    /**
     * Maps the server's numeric code: for example, 3 gives OUT_LIMIT_ERROR, while negative codes
     * and anything above 5 give UNKNOWN_ERROR.
     */
    static ConnectError toErrorCode(int code) {
        ConnectError connectErrorCode;

        switch (code) {
            case 0:
                connectErrorCode = ConnectError.NO_ERROR;
                break;
            case 1:
                connectErrorCode = ConnectError.NO_RESULT_ERROR;
                break;
            case 2:
                connectErrorCode = ConnectError.CONTENT_ERROR;
                break;
            case 3:
                connectErrorCode = ConnectError.OUT_LIMIT_ERROR;
                break;
            case 4:
                connectErrorCode = ConnectError.SERVER_ERROR;
                break;
            case 5:
                connectErrorCode = ConnectError.UNSUPPORT_VERSION_ERROR;
                break;
            default:
                connectErrorCode = ConnectError.UNKNOWN_ERROR;
                break;
        }

        return connectErrorCode;
    }
}
