package com.opera.max.web;

/**
 * Types shared by the code that moves traffic for the app.
 */
public final class IoUtils {
    private IoUtils() {
    }

    /**
     * Told of traffic as it is counted.
     */
    public interface TrafficListener {
        /**
         * @param bytes the bytes counted since the last call
         */
        void onTraffic(long bytes);
    }
}
