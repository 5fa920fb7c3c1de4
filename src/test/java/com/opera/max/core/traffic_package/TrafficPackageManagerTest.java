/*
 * Checks how the plan stored for the data SIM slot is charged: only mobile traffic recorded after
 * the figures are set is subtracted, and a later IDLE-type update does not replace the charged SUM
 * figures. Each test records traffic in the DataUsageTimelines singleton, stores figures through
 * updateUsage, drains the main looper, and then reads the current package's quota in KB.
 */
package com.opera.max.core.traffic_package;

import com.opera.max.core.sim.SimManager;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.NetworkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/** The plan store: mobile traffic recorded after the figures were set is charged to the plan. */
@RunWith(RobolectricTestRunner.class)
public class TrafficPackageManagerTest {
    @Test
    public void mobileTrafficRecordedAfterTheQueryLowersWhatIsLeft() {
        DataUsageTimelines store = DataUsageTimelines.getInstance();
        // These 50 MB are recorded before updateUsage, so the expected figures leave them out.
        store.record(10001, "com.example.before", NetworkType.MOBILE, System.currentTimeMillis(),
                50L << 20, 0);
        TrafficPackageManager.Slot slot = TrafficPackageManager.getInstance()
                .forSlot(SimManager.getInstance().getDataSlotId());
        // Total 1048576 KB, used 524288 KB, left 524288 KB.
        slot.updateUsage(PackageUsageType.SUM, 1 << 20, 1 << 19, 1 << 19);

        store.record(10002, "com.example.app", NetworkType.MOBILE, System.currentTimeMillis(),
                100L << 20, 0);
        store.record(10002, "com.example.app", NetworkType.WIFI, System.currentTimeMillis(),
                300L << 20, 0);
        ShadowLooper.idleMainLooper();

        TrafficQuota quota = slot.getCurrentPackage().getQuota();
        // 100 MB is 102400 KB, so left is 524288 - 102400 = 421888, which is 412 << 10; the Wi-Fi
        // 300 MB is not charged.
        assertEquals((512 - 100) << 10, quota.remaining);
        assertEquals((512 + 100) << 10, quota.used);
    }

    @Test
    public void anIdleAllowanceUpdateKeepsChargingTheWholePackage() {
        DataUsageTimelines store = DataUsageTimelines.getInstance();
        TrafficPackageManager.Slot slot = TrafficPackageManager.getInstance()
                .forSlot(SimManager.getInstance().getDataSlotId());
        slot.updateUsage(PackageUsageType.SUM, 1 << 20, 1 << 19, 1 << 19);
        store.record(10002, "com.example.app", NetworkType.MOBILE, System.currentTimeMillis(),
                100L << 20, 0);
        ShadowLooper.idleMainLooper();

        // The IDLE figures differ from the SUM ones, yet remaining below stays at the SUM plan's
        // 421888 KB.
        slot.updateUsage(PackageUsageType.IDLE, 1 << 18, 0, 1 << 18);
        ShadowLooper.idleMainLooper();

        assertEquals((512 - 100) << 10, slot.getCurrentPackage().getQuota().remaining);
    }
}
