/*
 * Keeps a running total of app traffic that has not been uploaded yet, and stores it encrypted
 * under "last_traffic". Results of an auto-refreshing traffic query feed accumulateTraffic, and
 * both that method and any user state change call uploadTraffic. An upload is sent only when the
 * user is logged in, the total reaches the threshold and the interval has passed. Sending takes
 * the total and resets it to zero. TrafficPingCallback then stores the next interval and
 * threshold, or puts the traffic back. Each send also fetches user info to update the credit. The
 * traffic field is guarded by this instance's lock.
 */
package com.opera.max.usercenter;

import android.os.Handler;
import android.os.Looper;

import com.opera.max.BoostApplication;
import com.opera.max.core.AppManager;
import com.opera.max.core.util.FormatUtils;
import com.opera.max.core.util.AppTraffic;
import com.opera.max.core.util.HttpMethod;
import com.opera.max.core.util.HttpRequest;
import com.opera.max.core.web.DataRange;
import com.opera.max.core.web.QueryCallback;
import com.opera.max.core.web.QueryResult;
import com.opera.max.core.web.TrafficQuery;
import com.opera.max.core.web.TrafficQueryFactory;
import com.opera.max.core.web.WebStatsResult;
import com.serial.json.JsonSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficUploader {
    /**
     * Volatile so that the double-checked locking in getInstance hands out a fully constructed
     * instance.
     */
    private static volatile TrafficUploader instance = null;
    private static final String TAG = TrafficUploader.class.getSimpleName();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private TrafficQuery monitor = null;
    /**
     * Loaded lazily from prefs by loadTraffic; it is read and replaced only while holding this
     * instance's lock.
     */
    private WebStatsResult traffic = null;

    public static TrafficUploader getInstance() {
        if (instance == null) {
            synchronized (TrafficUploader.class) {
                if (instance == null) {
                    instance = new TrafficUploader();
                }
            }
        }
        return instance;
    }

    private TrafficUploader() {
        if (this.monitor != null) {
            this.monitor.close();
        }
        DataRange range = DataRange.of(-3, AppManager.getInstance(BoostApplication.getAppContext()).getTrafficFilter());
        // Each query result calls refreshTraffic, setAutoRefresh keeps results coming, and the
        // direct call below folds in data that is already available.
        this.monitor = TrafficQueryFactory.getInstance(BoostApplication.getAppContext()).createQuery(new AppTraffic(0L, Long.MAX_VALUE), range, new QueryCallback() {
            @Override // com.opera.max.core.web.QueryCallback
            public final void onQueryResult(QueryResult queryResult) {
                TrafficUploader.this.refreshTraffic();
            }
        }, false);
        this.monitor.setAutoRefresh(true);
        refreshTraffic();
        // A change of user state triggers an upload attempt, so traffic gathered while logged out
        // can be sent once the user logs in.
        UserManager.getInstance().addListener(new UserStateListener() {
            @Override // com.opera.max.usercenter.UserStateListener
            public final void onChanged() {
                TrafficUploader.this.uploadTraffic();
            }
        });
    }

    final boolean refreshTraffic() {
        // Returns false and adds nothing until the query is both ready and valid.
        if (this.monitor == null || !this.monitor.isReady() || !this.monitor.isValid()) {
            return false;
        }
        accumulateTraffic(this.monitor.getData(true));
        return true;
    }

    void accumulateTraffic(WebStatsResult webStatsResult) {
        synchronized (this) {
            // Empty results cause no pref write and no upload attempt; loadTraffic runs before add
            // so that a total saved in an earlier run is not lost.
            if (!webStatsResult.isEmpty()) {
                loadTraffic();
                this.traffic.add(webStatsResult);
                UserPrefs.writeEncrypted("last_traffic", serializeTraffic(this.traffic));
                // Runs while the lock is held; getTrafficSnapshot and takeTraffic lock the same
                // monitor again, which Java allows because monitors are reentrant.
                uploadTraffic();
            }
        }
    }

    private static String serializeTraffic(WebStatsResult webStatsResult) {
        HashMap hashMap = new HashMap();
        // These three keys must match the ones parseTraffic requires.
        hashMap.put("Original", Long.valueOf(webStatsResult.getOriginal()));
        hashMap.put("Received", Long.valueOf(webStatsResult.getReceived()));
        hashMap.put("Sent", Long.valueOf(webStatsResult.getSent()));
        return new JsonSerializer().toJson(hashMap);
    }

    private static WebStatsResult parseTraffic(String str) {
        WebStatsResult webStatsResult = new WebStatsResult(0L, 0L, 0L);
        try {
            JSONObject jSONObject = new JSONObject(str);
            // A string that is not JSON, or that lacks any of the three keys, yields all zeros, so
            // partial data is dropped.
            if (jSONObject.has("Original") && jSONObject.has("Received") && jSONObject.has("Sent")) {
                webStatsResult.set(jSONObject.optLong("Received"), jSONObject.optLong("Original"), jSONObject.optLong("Sent"));
            }
        } catch (JSONException e) {
        }
        return webStatsResult;
    }

    /**
     * Swaps the total for zero under one lock and persists the zero, so traffic counted during the
     * upload starts a new total and nothing is sent twice.
     */
    private WebStatsResult takeTraffic() {
        WebStatsResult webStatsResult;
        synchronized (this) {
            loadTraffic();
            webStatsResult = this.traffic;
            this.traffic = new WebStatsResult(0L, 0L, 0L);
            UserPrefs.writeEncrypted("last_traffic", serializeTraffic(this.traffic));
        }
        return webStatsResult;
    }

    public final WebStatsResult getTrafficSnapshot() {
        WebStatsResult webStatsResult;
        synchronized (this) {
            loadTraffic();
            // Returns a copy, so callers cannot change the stored total.
            webStatsResult = new WebStatsResult(this.traffic);
        }
        return webStatsResult;
    }

    private void loadTraffic() {
        if (this.traffic == null) {
            this.traffic = parseTraffic(UserPrefs.readEncrypted("last_traffic"));
        }
    }

    final void uploadTraffic() {
        // All checks run before takeTraffic, so a skipped attempt leaves the total untouched.
        if (UserManager.getInstance().isLoggedIn() && getTrafficSnapshot().getTotal() > 0) {
            if (isOverThreshold() && isUploadDue()) {
                HttpRequest httpRequest = new HttpRequest(BoostApplication.getAppContext(), UserCenterUrls.of("http://accounts.example/api/notify"));
                httpRequest.setMethod(HttpMethod.POST);
                httpRequest.setHeader("Cookie", UserManager.getInstance().getCookie());
                WebStatsResult takeTraffic = takeTraffic();
                httpRequest.setCallback(new TrafficPingCallback(this, takeTraffic), mainHandler);
                httpRequest.setBody(buildUploadBody(takeTraffic.getTotal()));
                httpRequest.execute();
                // Recorded as soon as the request is sent, so further attempts wait a full
                // interval even before the reply arrives.
                recordUploadTime();
                fetchUserInfo();
            }
        }
    }

    /**
     * The tid is built from the sorted keys accu_credit, reaction, turbo_saved, uid and ver. Each
     * adds a line such as "(ver)[2.0]\n", and the current millis are appended before hashing. With
     * millis 1000 and hash h, tid is "1000" followed by the first and last eight characters of h.
     */
    private static String buildUploadBody(long j) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("uid", UserManager.getInstance().getUid());
            jSONObject.put("reaction", true);
            jSONObject.put("ver", "2.0");
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("turbo_saved", j);
            jSONObject2.put("accu_credit", 0L);
            ArrayList<String> arrayList = new ArrayList<>();
            collectKeys(jSONObject, arrayList);
            collectKeys(jSONObject2, arrayList);
            // Keys are collected before user_exp is added, so user_exp itself is not part of the
            // hashed text.
            jSONObject.put("user_exp", jSONObject2);
            Collections.sort(arrayList);
            long currentTimeMillis = System.currentTimeMillis();
            String str = "";
            for (String str2 : arrayList) {
                JSONObject jSONObject3 = null;
                // The nested object is checked first, so turbo_saved and accu_credit take their
                // values from user_exp.
                if (jSONObject2.has(str2)) {
                    jSONObject3 = jSONObject2;
                } else if (jSONObject.has(str2)) {
                    jSONObject3 = jSONObject;
                }
                if (jSONObject3 != null) {
                    str = str + "(" + str2 + ")[" + jSONObject3.optString(str2) + "]\n";
                }
            }
            String hash = FormatUtils.hash(str + currentTimeMillis);
            String substring = hash.substring(0, 8);
            String valueOf = String.valueOf(currentTimeMillis);
            jSONObject.put("tid", valueOf + substring + hash.substring(hash.length() - 8, hash.length()));
        } catch (JSONException e) {
            // On a JSONException, the body is sent with whatever fields were added before it.
            e.printStackTrace();
        }
        return jSONObject.toString();
    }

    /**
     * Appends key names in iteration order; buildUploadBody sorts them afterwards, so this order
     * does not matter.
     */
    private static void collectKeys(JSONObject jSONObject, List<String> list) {
        Iterator keys = jSONObject.keys();
        while (keys.hasNext()) {
            list.add((String) keys.next());
        }
    }

    private static void recordUploadTime() {
        // Stores the time of sending, which isUploadDue treats as the start of the wait.
        UserPrefs.writePref("next_upload_time", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * The value is added to millisecond timestamps, so it is in milliseconds; storing it also
     * restarts the wait.
     */
    static void setUploadInterval(long j) {
        UserPrefs.writePref("next_upload_interval", String.valueOf(j));
        recordUploadTime();
    }

    private static boolean isUploadDue() {
        boolean z = true;
        if (!UserPrefs.hasPref("next_upload_interval")) {
            // The first call stores a 60000 ms interval and the current time and returns true, so
            // the first upload goes out at once and the next waits 60 seconds.
            setUploadInterval(60000L);
        } else {
            long j = 0;
            long j2 = 0;
            try {
                j = Long.parseLong(UserPrefs.readPref("next_upload_time"));
                j2 = Long.parseLong(UserPrefs.readPref("next_upload_interval"));
            } catch (NumberFormatException e) {
            }
            // With time 10000 and interval 60000, an upload is due from 70000 on; unparsable prefs
            // leave both at 0, which makes it due.
            if (System.currentTimeMillis() < j2 + j) {
                z = false;
            }
        }
        return z;
    }

    private boolean isOverThreshold() {
        long j = 0;
        try {
            j = Long.parseLong(UserPrefs.readPref("next_upload_threshold"));
        } catch (NumberFormatException e) {
        }
        // A missing, unparsable or non-positive threshold falls back to 2000000, so a total of
        // 1500000 waits and 2100000 qualifies.
        if (j <= 0) {
            j = 2000000;
        }
        return getTrafficSnapshot().getTotal() >= j;
    }

    public final void fetchUserInfo() {
        // Sends nothing when logged out; the reply reaches UserInfoCallback on the main thread.
        if (UserManager.getInstance().isLoggedIn()) {
            HttpRequest httpRequest = new HttpRequest(BoostApplication.getAppContext(), UserCenterUrls.of("http://accounts.example/api/userinfo"));
            httpRequest.setMethod(HttpMethod.GET);
            httpRequest.setHeader("Cookie", UserManager.getInstance().getCookie());
            httpRequest.setCallback(new UserInfoCallback(this), mainHandler);
            httpRequest.execute();
        }
    }
}
