package com.opera.max.ui.v5;

import com.opera.max.web.ApplicationManager;
import com.opera.max.web.PackageStatsListener;

/**
 * Rebuilds the sleep-mode list, while it is shown, when apps are installed, updated or removed.
 */
final class SleepModeNetworkMonitor extends PackageStatsListener {
    private final SleepModeBlockedAppsListView view;

    SleepModeNetworkMonitor(SleepModeBlockedAppsListView view) {
        this.view = view;
    }

    @Override
    public void onManagerChanged(ApplicationManager manager) {
        view.refreshAppList();
    }
}
