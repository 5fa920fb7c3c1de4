package com.opera.max.ui.drarino;

import android.view.View;

/**
 * A tap on the usage bar plays its fill animation again for the last usage.
 */
final class UsageBarClickListener implements View.OnClickListener {
    private final CTUsageQueryActivity activity;

    UsageBarClickListener(CTUsageQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.usageData != null) {
            CTUsageQueryActivity.animateUsage(activity, activity.usageData);
        }
    }
}
