package com.opera.max.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.core.analytics.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * The periodic statistics report: how often each analytics event other than the report itself
 * (the "analytics" preferences that AnalyticsTracker counts in) happened since the last report.
 * updateStats takes the new counts, sendReport hands them to the analytics as one STAT_REPORT
 * event and saveState keeps the counts already reported across restarts (in the "stat_reporter"
 * preferences).
 */
public final class StatReporter {
    private static final String EVENT = "STAT_REPORT";
    private static StatReporter instance;

    private final SharedPreferences counts;
    private final SharedPreferences reported;
    private final Map<String, Long> pending = new HashMap<String, Long>();

    private StatReporter(Context context) {
        counts = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        reported = context.getSharedPreferences("stat_reporter", Context.MODE_PRIVATE);
    }

    public static synchronized StatReporter getInstance(Context context) {
        if (instance == null) {
            instance = new StatReporter(context.getApplicationContext());
        }
        return instance;
    }

    /** The reporter, or null while none was made. */
    public static synchronized StatReporter peekInstance() {
        return instance;
    }

    /** Takes each event's count since the last report into the pending report. */
    public synchronized void updateStats() {
        for (Map.Entry<String, ?> entry : counts.getAll().entrySet()) {
            if (entry.getValue() instanceof Long && !EVENT.equals(entry.getKey())) {
                long added = (Long) entry.getValue() - reported.getLong(entry.getKey(), 0L);
                if (added > 0) {
                    pending.put(entry.getKey(), added);
                }
            }
        }
    }

    /**
     * Sends the pending report; false when there was nothing to send.
     */
    public synchronized boolean sendReport() {
        if (pending.isEmpty()) {
            return false;
        }
        Map<String, String> params = new HashMap<String, String>();
        for (Map.Entry<String, Long> entry : pending.entrySet()) {
            params.put(entry.getKey(), entry.getValue().toString());
        }
        AnalyticsTracker.getInstance().logEvent(EVENT, params);
        SharedPreferences.Editor editor = reported.edit();
        for (Map.Entry<String, Long> entry : pending.entrySet()) {
            editor.putLong(entry.getKey(), reported.getLong(entry.getKey(), 0L) + entry.getValue());
        }
        editor.apply();
        pending.clear();
        return true;
    }

    /** Writes the state to storage now, as before the device shuts down. */
    public synchronized void saveState(Context context) {
        reported.edit().commit();
    }
}
