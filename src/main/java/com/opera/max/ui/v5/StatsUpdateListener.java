package com.opera.max.ui.v5;

import com.opera.max.core.web.StatsRefreshListener;

/**
 * Makes the sleep-mode list request its statistics again when the traffic store changed, so the
 * recent span moves on.
 */
final class StatsUpdateListener implements StatsRefreshListener {
    private final SleepModeBlockedAppsListView view;

    StatsUpdateListener(SleepModeBlockedAppsListView view) {
        this.view = view;
    }

    @Override
    public void onRefresh() {
        view.getRecentStats();
    }
}
