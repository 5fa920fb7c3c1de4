package com.opera.max.core.util;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * A second event tracker beside the analytics tracker, for events that should also end up in the
 * device log (and so in uploaded logs). Each event is written as one line: the event name followed
 * by its parameters sorted by key.
 */
public final class ExtraTracker {
    private static final String TAG = "ExtraTracker";

    private static final ExtraTracker instance = new ExtraTracker();

    private ExtraTracker() {
    }

    public static ExtraTracker getInstance() {
        return instance;
    }

    public void logEvent(String eventName, Map<String, String> params) {
        Log.i(TAG, describe(eventName, params));
    }

    /**
     * Same as {@link #logEvent}, for callers that track ad-hoc events.
     */
    public void track(String eventName, Map<String, String> params) {
        logEvent(eventName, params);
    }

    // For example ("E", {b=2, a=1}) gives "E {a=1, b=2}". A null map gives just the name.
    private static String describe(String eventName, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return String.valueOf(eventName);
        }
        Map<String, String> sorted = new TreeMap<String, String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sorted.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        return eventName + " " + sorted;
    }
}
