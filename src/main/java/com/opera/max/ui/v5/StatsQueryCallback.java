package com.opera.max.ui.v5;

import com.opera.max.core.web.StatsListener;
import com.opera.max.core.web.StatsUpdate;

/**
 * Takes the sleep-mode list's newly loaded traffic statistics and rebuilds the list with them.
 */
final class StatsQueryCallback implements StatsListener {
    private final SleepModeBlockedAppsListView view;

    StatsQueryCallback(SleepModeBlockedAppsListView view) {
        this.view = view;
    }

    @Override
    public void onStatsUpdated(StatsUpdate update) {
        if (view.populateStats()) {
            view.refreshAppList();
        }
    }
}
