package com.opera.max.ui.traffic_alert;

import com.opera.max.core.traffic_package.TrafficPackage;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.traffic_package.TrafficQuota;

/**
 * The monthly traffic plan, as known from the traffic package of the data slot.
 */
public final class TrafficPlanManager {
    private TrafficPlanManager() {
    }

    /**
     * The plan's total in MB, rounded down, or 0 when no finite total is known.
     */
    public static int getMonthlyPlan() {
        TrafficPackage trafficPackage = TrafficPackageManager.getInstance().getCurrentPackage();
        if (trafficPackage == null) {
            return 0;
        }
        TrafficQuota quota = trafficPackage.getQuota();
        return TrafficPackage.isFinite(quota.total) ? quota.total / 1024 : 0;
    }
}
