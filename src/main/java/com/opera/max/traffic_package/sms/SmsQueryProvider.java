package com.opera.max.traffic_package.sms;

import com.opera.max.core.sim.SimManager;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.traffic_package.query.PackageQuery;

/**
 * The SMS package query as PackageQueryHelper uses it. The SMS itself goes out only when the
 * user asks (the drawer's query button); between queries the stored plan of the SIM that carries
 * data is what there is, so init reads it and refresh reads it again, charging the mobile
 * traffic recorded since the last query and telling the plan's listeners.
 */
public final class SmsQueryProvider implements PackageQuery {
    private static SmsQueryProvider instance;

    private SmsQueryProvider() {
    }

    public static synchronized SmsQueryProvider getInstance() {
        if (instance == null) {
            instance = new SmsQueryProvider();
        }
        return instance;
    }

    @Override
    public void init() {
        TrafficPackageManager.getInstance().forSlot(SimManager.getInstance().getDataSlotId());
    }

    @Override
    public void refresh() {
        TrafficPackageManager.getInstance().forSlot(SimManager.getInstance().getDataSlotId())
                .refresh();
    }
}
