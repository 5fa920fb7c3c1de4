/*
 * Handles a bar's config download: the response text is saved for that bar through the UsageStats
 * request and then applied. Errors and cancellation are ignored.
 */
package com.opera.max.notification;

import com.opera.max.core.util.HttpCallback;

final class StatsRequestCallback implements HttpCallback {
    final UsageStats request;
    private final NotificationBar bar;

    StatsRequestCallback(UsageStats request, NotificationBar bar) {
        this.request = request;
        this.bar = bar;
    }

    @Override
    public final void onErrorCode(int error) {
    }

    @Override
    public final void onResponse(byte[] buf, int offset, int length) {
        // Decoded with the platform default charset, since none is given.
        String cfg = new String(buf, offset, length);
        request.saveConfig(bar, cfg);
        UsageStats.applyConfig(bar, cfg);
    }

    @Override
    public final void onCancel() {
    }
}
