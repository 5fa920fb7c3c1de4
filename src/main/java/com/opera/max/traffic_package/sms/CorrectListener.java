/*
 * Keeps wrong-parse reports that failed for lack of network in one static map shared by all
 * instances, and resends each through the query when a connection comes up.
 */
package com.opera.max.traffic_package.sms;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends again, once a connection comes up, the reports of wrong parses that could not reach the
 * server.
 */
final class CorrectListener extends AbstractAsyncNetworkListener {
    private static final Map<String, CorrectResultListener> pending =
            new LinkedHashMap<String, CorrectResultListener>();

    private final SmsPackageQuery query;

    CorrectListener(SmsPackageQuery query, byte unused) {
        this.query = query;
    }

    static void retryLater(String uuid, CorrectResultListener listener) {
        synchronized (pending) {
            pending.put(uuid, listener);
        }
    }

    @Override
    void onConnected() {
        Map<String, CorrectResultListener> copy;
        synchronized (pending) {
            // Copy and clear under the lock, then resend outside it; a report that fails again is
            // put back by retryLater and waits for the next connection.
            copy = new LinkedHashMap<String, CorrectResultListener>(pending);
            pending.clear();
        }
        for (Map.Entry<String, CorrectResultListener> entry : copy.entrySet()) {
            query.correctUuid(entry.getKey(), entry.getValue());
        }
    }
}
