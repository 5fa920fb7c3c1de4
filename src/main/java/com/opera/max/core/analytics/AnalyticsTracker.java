package com.opera.max.core.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.opera.max.core.TrafficSpeedMonitor.StatAgent;
import com.opera.max.stats.AlifenxiStatAgent;
import com.opera.max.stats.UMengStatAgent;

import java.util.Map;

/**
 * Records UI events on the device: every event is written to the log with its parameters and
 * counted, per event name, in the app's private "analytics" preferences, and handed to the
 * analytics agents (Umeng, Alifenxi) that init starts. Events logged before init or after release
 * are only written to the log.
 */
public final class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";
    private static final String PREFS_NAME = "analytics";

    private static final AnalyticsTracker instance = new AnalyticsTracker();

    private SharedPreferences counts;
    private StatAgent[] agents;

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (counts == null) {
            counts = context.getApplicationContext().getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            agents = new StatAgent[] { new UMengStatAgent(), new AlifenxiStatAgent() };
            for (StatAgent agent : agents) {
                agent.start(context);
            }
        }
    }

    public synchronized void release(Context context) {
        counts = null;
        agents = null;
    }

    public void logEvent(String name) {
        logEvent(name, null);
    }

    public void logEvent(String name, Map<String, String> params) {
        if (name == null) {
            return;
        }
        Log.i(TAG, params == null || params.isEmpty() ? name : name + " " + params);
        synchronized (this) {
            if (counts != null) {
                counts.edit().putLong(name, counts.getLong(name, 0L) + 1).apply();
                for (StatAgent agent : agents) {
                    agent.trackEvent(name, params);
                }
            }
        }
    }
}
