package com.opera.max.core.web;

/**
 * Told by a TrafficRequest, on the main thread, each time it has loaded a new result.
 */
public interface UsageListener {
    void onUsageChanged(UsageChange change);
}
