/*
 * Handles the server's reply to a traffic upload. A reply with a next_ping interval and a gift
 * status of 0 stores the interval and the next upload threshold. Any unparsable reply, nonzero
 * status or cancellation gives the taken traffic back to the uploader, so it is sent again with a
 * later upload.
 */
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
    public final void onErrorCode(int statusCode) {
    }

    @Override // com.opera.max.core.util.HttpCallback
    public final void onResponse(byte[] data, int offset, int length) {
        try {
            // Decoded with the platform default charset, unlike LoginBindCallback, which uses
            // UTF-8.
            JSONObject answer = new JSONObject(new String(data, offset, length));
            // Stored before the gift is checked, so a rejected gift still restarts the wait with
            // the new interval.
            this.uploader.setUploadInterval(answer.getInt("next_ping"));
            JSONObject gift = answer.getJSONObject("gift");
            // A nonzero status is routed into the catch block, so it is handled like a parse
            // error.
            if (gift.getInt("status") != 0) {
                throw new JSONException("status!=0");
            }
            // This threshold is read by TrafficUploader.isOverThreshold to decide when enough
            // traffic has built up.
            UserPrefs.writePref("next_upload_threshold", String.valueOf(gift.getLong("next_ping_data")));
        } catch (JSONException e) {
            // accumulateTraffic calls uploadTraffic again, but it sends only once isUploadDue
            // passes, counted from when the failed send was recorded.
            this.uploader.accumulateTraffic(this.traffic);
        }
    }

    @Override // com.opera.max.core.util.HttpCallback
    public final void onCancel() {
        this.uploader.accumulateTraffic(this.traffic);
    }
}
