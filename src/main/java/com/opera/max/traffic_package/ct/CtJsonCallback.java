package com.opera.max.traffic_package.ct;

import com.opera.max.util.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer of the CT API server to one of the query's requests. No answer ends the query with
 * NETWORK_ERROR, one that can't be read with CONTENT_ERROR; a readable one goes to onAnswer.
 */
abstract class CtJsonCallback implements ResultCallback {
    protected final CTPackageQuery query;

    CtJsonCallback(CTPackageQuery query) {
        this.query = query;
    }

    @Override
    public final void onResult(boolean success, String body) {
        query.pendingRequests.remove(this);
        if (!success) {
            query.onQueryFailed(CTPackageQuery$CTQueryError.NETWORK_ERROR);
            return;
        }
        try {
            onAnswer(new JSONObject(body));
        } catch (JSONException e) {
            query.onQueryFailed(CTPackageQuery$CTQueryError.CONTENT_ERROR);
        }
    }

    /** Reads the answer before acting on it, so a JSONException leaves nothing half done. */
    abstract void onAnswer(JSONObject answer) throws JSONException;
}
