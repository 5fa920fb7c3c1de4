/*
 * Handles the CT query's completion on the usage screen. An error shows its message through the
 * activity; otherwise one entry is picked, written to the data SIM slot, kept on the activity and
 * shown and animated through the activity's static helpers.
 */
package com.opera.max.ui.drarino;

import com.opera.max.core.sim.SimManager;
import com.opera.max.core.traffic_package.PackageUsageType;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.util.ByteConverter;
import com.opera.max.traffic_package.PackageEntry;
import com.opera.max.traffic_package.PackageQueryListener;
import com.opera.max.traffic_package.QueryError;
import com.opera.max.traffic_package.QueryResult;
import com.opera.max.traffic_package.ct.CTPackageQuery$CTQueryError;

/**
 * The China Telecom usage answer on the usage screen: the whole-package (sum) entry, else the
 * first, is shown and animated, and becomes the data SIM's plan. No entry shows NO_RECORD_ERROR.
 */
final class UsageQueryListener implements PackageQueryListener {
    private final CTUsageQueryActivity activity;

    UsageQueryListener(CTUsageQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryCompleted(QueryResult result, QueryError error) {
        if (!error.isOK()) {
            CTUsageQueryActivity.showError(activity, error.getErrorMessage());
            return;
        }
        PackageEntry usage = null;
        for (PackageEntry entry : result.getEntries()) {
            // Keeps the first entry unless a sum entry comes later; the first sum entry then wins
            // and later ones do not replace it. Example: entries plain A, sum B, sum C pick B.
            if (usage == null || (entry.isSum && !usage.isSum)) {
                usage = entry;
            }
        }
        if (usage == null) {
            CTUsageQueryActivity.showError(activity,
                    CTPackageQuery$CTQueryError.NO_RECORD_ERROR.getErrorMessage());
            return;
        }
        // The chosen figures are stored as SUM usage of the data SIM's slot, so other views of
        // that slot see them too.
        TrafficPackageManager.getInstance().forSlot(SimManager.getInstance().getDataSlotId())
                .updateUsage(PackageUsageType.SUM, usage.total, usage.used, usage.left);
        // Kept for the usage bar, whose tap replays this animation.
        activity.usageData = usage;
        // Multiplies by 1024 in long arithmetic before formatting, so large figures cannot
        // overflow int.
        activity.usedAmount = ByteConverter.format(usage.used * 1024L);
        activity.totalAmount = ByteConverter.format(usage.total * 1024L);
        CTUsageQueryActivity.updateDetailText(activity);
        CTUsageQueryActivity.showFinished(activity);
        CTUsageQueryActivity.animateUsage(activity, usage);
    }
}
