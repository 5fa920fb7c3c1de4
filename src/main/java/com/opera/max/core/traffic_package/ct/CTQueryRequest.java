package com.opera.max.core.traffic_package.ct;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.ExtraTracker;
import com.opera.max.traffic_package.ct.CTPackageQuery$CTQueryError;
import com.opera.max.traffic_package.ct.CTPackageQuery$CTReportState;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports about the China Telecom package query of one SIM slot: where the query ran, and the
 * errors it met. Reports are tracked through ExtraTracker, so they reach the device log and the
 * uploaded logs. A province report is sent once per slot and pair of provinces, kept in the
 * "ct_query_report" preferences; an error is reported only if the error is one worth reporting.
 * force, or CTDebugSettings.enabled, sends a report regardless.
 */
public final class CTQueryRequest {
    private static final String EVENT_REPORT = "CT_QUERY_REPORT";
    private static final String EVENT_ERROR = "CT_QUERY_ERROR";
    private static final String PREFS_NAME = "ct_query_report";
    private static final String KEY_REPORTED_PREFIX = "reported_";

    private final int simSlot;

    public CTQueryRequest(int simSlot) {
        this.simSlot = simSlot;
    }

    /**
     * Reports the province the slot's number belongs to and the province the device is in.
     */
    public void report(int simSlot, String province, String currentProvince, boolean force) {
        String provinces = province + "|" + currentProvince;
        String key = KEY_REPORTED_PREFIX + simSlot;
        SharedPreferences prefs = prefs();
        if (!force && !CTDebugSettings.enabled && provinces.equals(prefs.getString(key, null))) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("slot", String.valueOf(simSlot));
        params.put("province", String.valueOf(province));
        params.put("current_province", String.valueOf(currentProvince));
        ExtraTracker.getInstance().track(EVENT_REPORT, params);
        prefs.edit().putString(key, provinces).apply();
    }

    /**
     * Reports an error the query met in the given step, with content telling more about it.
     */
    public void reportError(CTPackageQuery$CTQueryError error, CTPackageQuery$CTReportState state,
            String content, boolean force) {
        if (error == null || (!force && !CTDebugSettings.enabled && !error.shouldReport())) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("slot", String.valueOf(simSlot));
        params.put("error", error.name());
        params.put("state", state != null ? state.name() : "");
        params.put("content", content != null ? content : "");
        ExtraTracker.getInstance().track(EVENT_ERROR, params);
    }

    private static SharedPreferences prefs() {
        return BoostApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
