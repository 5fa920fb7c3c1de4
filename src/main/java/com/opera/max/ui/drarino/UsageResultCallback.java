package com.opera.max.ui.drarino;

import com.opera.max.traffic_package.ct.CTPackageQuery$CTQueryError;
import com.opera.max.traffic_package.ct.CtQueryResultCallback;

/**
 * The end of the China Telecom API check on the usage screen: a failure shows its error; on
 * success the usage query that follows fills the screen.
 */
final class UsageResultCallback implements CtQueryResultCallback {
    private final CTUsageQueryActivity activity;

    UsageResultCallback(CTUsageQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String key, String province, CTPackageQuery$CTQueryError error) {
        if (!error.isOK()) {
            CTUsageQueryActivity.showError(activity, error.getErrorMessage());
        }
    }
}
