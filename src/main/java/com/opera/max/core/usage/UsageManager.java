package com.opera.max.core.usage;

import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.sim.SimManager;

/**
 * The data plan's usage as the screens show it.
 */
public final class UsageManager {
    private static UsageManager instance;

    private UsageManager() {
    }

    public static synchronized UsageManager getInstance() {
        if (instance == null) {
            instance = new UsageManager();
        }
        return instance;
    }

    /**
     * Reads the data-carrying slot's package figures again and hands them to its listeners.
     */
    public void refresh() {
        TrafficPackageManager.getInstance().forSlot(SimManager.getInstance().getDataSlotId())
                .refresh();
    }
}
