package com.opera.max.ui.v5;

import com.opera.max.core.util.ObjectPool;
import com.opera.max.web.AppInfo;

import java.util.Comparator;

/**
 * Orders the sleep-mode list's apps by their recent traffic, largest first; equal traffic falls
 * back to name order.
 */
final class TrafficComparator implements Comparator<AppInfo> {
    private final SleepModeBlockedAppsListView view;
    private final ObjectPool names = new ObjectPool();

    TrafficComparator(SleepModeBlockedAppsListView view) {
        this.view = view;
    }

    @Override
    public int compare(AppInfo first, AppInfo second) {
        long bytes = SleepModeBlockedAppsListView.bytesForUid(view, first.getUid());
        long otherBytes = SleepModeBlockedAppsListView.bytesForUid(view, second.getUid());
        if (bytes == otherBytes) {
            return names.compare(first, second);
        }
        return bytes < otherBytes ? 1 : -1;
    }
}
