/*
 * Each notification bar kind, with its config url and refresh bookkeeping: cached and pending
 * configs, update interval, last update time, an update callback and an in-progress flag.
 */
package com.opera.max.notification;

import com.opera.max.core.util.TrafficLimit;

public enum NotificationBar {
    FIXED_NOTIFICATION_BAR("http://config.example/MaxFixed/config.json?_u="),
    TEMP_NOTIFICATION_BAR("http://config.example/MaxTemp/config.json?_u="),
    IMMEDIATE_NOTIFICATION_BAR("http://config.example/MaxImme/config.json?_u=");

    final String url;
    TrafficLimit cachedConfig;
    TrafficLimit pendingConfig;
    long updateInterval;
    long lastUpdateTime;
    Runnable onUpdated;
    boolean updating;
    final String updateTimeKey;

    private NotificationBar(String url) {
        // 86400000 ms is 24 hours between config refreshes by default.
        updateInterval = 86400000L;
        lastUpdateTime = 0L;
        onUpdated = null;
        updating = false;
        this.url = url;
        // One key per constant, e.g. "last_update_time_TEMP_NOTIFICATION_BAR".
        updateTimeKey = "last_update_time_" + name();
    }
}
