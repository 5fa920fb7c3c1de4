package com.opera.max.usercenter;

import com.opera.max.core.util.HttpCallback;
import com.opera.max.core.web.WebStatsResult;

import org.json.JSONException;
import org.json.JSONObject;

final class TrafficPingCallback implements HttpCallback {
    private final WebStatsResult traffic;
    final TrafficUploader uploader;

    public TrafficPingCallback(TrafficUploader trafficUploader, WebStatsResult webStatsResult) {
        this.uploader = trafficUploader;
        this.traffic = webStatsResult;
    }

    @Override // com.opera.max.core.util.HttpCallback
    public final void onErrorCode(int i) {
    }

    @Override // com.opera.max.core.util.HttpCallback
    public final void onResponse(byte[] bArr, int i, int i2) {
        try {
            JSONObject jSONObject = new JSONObject(new String(bArr, i, i2));
            this.uploader.setUploadInterval(jSONObject.getInt("next_ping"));
            JSONObject jSONObject2 = jSONObject.getJSONObject("gift");
            if (jSONObject2.getInt("status") != 0) {
                throw new JSONException("status!=0");
            }
            TrafficUploader trafficUploader = this.uploader;
            UserPrefs.writePref("next_upload_threshold", String.valueOf(jSONObject2.getLong("next_ping_data")));
        } catch (JSONException e) {
            this.uploader.accumulateTraffic(this.traffic);
        }
    }

    @Override // com.opera.max.core.util.HttpCallback
    public final void onCancel() {
        this.uploader.accumulateTraffic(this.traffic);
    }
}
