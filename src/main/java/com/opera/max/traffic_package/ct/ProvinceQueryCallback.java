package com.opera.max.traffic_package.ct;

import com.opera.max.traffic_package.PackageEntry;
import com.opera.max.traffic_package.PackageQueryListener;
import com.opera.max.traffic_package.QueryResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to the province's package query: its packages go to the query listener, which
 * hears one answer per setting. No answer ends the query with NETWORK_ERROR, an unreadable one
 * with CONTENT_ERROR.
 */
final class ProvinceQueryCallback extends CtJsonCallback {

    ProvinceQueryCallback(CTPackageQuery query) {
        super(query);
    }

    @Override
    void onAnswer(JSONObject answer) throws JSONException {
        QueryResult result = new QueryResult();
        JSONArray packages = answer.getJSONArray("res");
        for (int i = 0; i < packages.length(); i++) {
            JSONObject entry = packages.getJSONObject(i);
            result.addEntry(new PackageEntry(entry.optString("name"),
                    entry.optBoolean("issum"), entry.optInt("total"), entry.optInt("used"),
                    entry.optInt("left"), 0, entry.optJSONObject("extra")));
        }
        PackageQueryListener listener = query.queryListener;
        query.queryListener = null;
        if (listener != null) {
            listener.onQueryCompleted(result, CTPackageQuery$CTQueryError.NO_ERROR);
        }
    }
}
