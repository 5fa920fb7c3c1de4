package com.opera.max.ui.drarino;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.opera.max.traffic_package.PackageQueryBase;
import com.opera.max.traffic_package.PackageQueryCallback;
import com.opera.max.traffic_package.QueryState;
import com.opera.max.util.TrackedActivity;

/**
 * Asks the user before the China Telecom query sends its ordering SMS. OK lets the query go on;
 * cancel ends it and closes the usage screen.
 */
final class UsageQueryCallback implements PackageQueryCallback {
    private final CTUsageQueryActivity activity;

    UsageQueryCallback(CTUsageQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(PackageQueryBase query, QueryState state) {
    }

    /**
     * The dialog is posted, so that it shows on the screen in front even when the request comes
     * while the screen is being created.
     */
    @Override
    public void onConfirmRequested(final PackageQueryBase query, QueryState state) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showConsentDialog(query);
            }
        });
    }

    private void showConsentDialog(final PackageQueryBase query) {
        // A screen that has gone asks nothing; the query keeps waiting for the next one.
        if (activity.isFinishing() || TrackedActivity.getCurrentActivity() == null) {
            return;
        }
        CTUsageQueryActivity.createDialog(activity.labelHint, activity.labelProcessing,
                activity.labelOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        query.confirm(true);
                    }
                }, activity.labelCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        query.confirm(false);
                        activity.finish();
                    }
                }).show();
    }
}
