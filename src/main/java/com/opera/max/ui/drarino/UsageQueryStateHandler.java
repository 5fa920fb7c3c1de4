package com.opera.max.ui.drarino;

import com.opera.max.traffic_package.PackageQueryBase;
import com.opera.max.traffic_package.PackageQueryCallback;
import com.opera.max.traffic_package.QueryState;

/**
 * Shows the usage screen as querying while the China Telecom query moves through its steps.
 */
final class UsageQueryStateHandler implements PackageQueryCallback {
    private final CTUsageQueryActivity activity;

    UsageQueryStateHandler(CTUsageQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(PackageQueryBase query, QueryState state) {
        CTUsageQueryActivity.showQuerying(activity);
    }

    @Override
    public void onConfirmRequested(PackageQueryBase query, QueryState state) {
    }
}
