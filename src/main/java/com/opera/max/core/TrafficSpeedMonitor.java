package com.opera.max.core;

import android.content.Context;

import java.util.Map;

/**
 * Holds the interface of the analytics agents that usage events are handed to.
 */
public final class TrafficSpeedMonitor {
    private TrafficSpeedMonitor() {
    }

    /**
     * An analytics service's agent: started with the app, told of events and of screens shown and
     * left.
     */
    public interface StatAgent {
        void start(Context context);

        void stop(Context context);

        void destroy(Context context);

        void trackEvent(String eventName, Map<String, String> params);

        void trackEvent(String eventName);

        void onResume(Context context);

        void onPause(Context context);
    }
}
