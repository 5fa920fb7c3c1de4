package com.opera.max.ui.drarino;

import android.view.View;

/**
 * The usage screen's start/retry button: runs the China Telecom query again. Without a query
 * (a SIM of another operator) it does nothing.
 */
final class UsageRetryClickListener implements View.OnClickListener {
    private final CTUsageQueryActivity activity;

    UsageRetryClickListener(CTUsageQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.queryTask != null) {
            CTUsageQueryActivity.showQuerying(activity);
            activity.queryTask.setQueryListener(activity.usageListener);
            activity.queryTask.setResultCallback(activity.ctCallback);
        }
    }
}
