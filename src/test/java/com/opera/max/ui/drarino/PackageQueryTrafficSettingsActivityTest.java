/*
 * Checks that saving the plan figures screen keeps an unlimited total while storing a newly typed
 * used amount. The test seeds the data slot with a known package, opens the screen for that slot,
 * types a value, confirms with onDone and then reads the slot's current quota back.
 */
package com.opera.max.ui.drarino;

import android.content.Intent;
import android.widget.EditText;

import com.opera.max.core.sim.SimManager;
import com.opera.max.core.traffic_package.PackageUsageType;
import com.opera.max.core.traffic_package.TrafficPackage;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.traffic_package.TrafficQuota;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import com.drarino.max.R;

/** The plan figures screen stores what the user edited and keeps the figures left as shown. */
@RunWith(RobolectricTestRunner.class)
public class PackageQueryTrafficSettingsActivityTest {
    @Test
    public void editingUsedKeepsAnUnlimitedTotal() {
        int slotId = SimManager.getInstance().getDataSlotId();
        TrafficPackageManager.Slot slot = TrafficPackageManager.getInstance().forSlot(slotId);
        // Seeds an unlimited total with 100 << 10 = 102400 used and the rest unknown, so the
        // screen opens with figures that the edit must leave alone.
        slot.updateUsage(PackageUsageType.SUM, TrafficPackage.UNLIMITED, 100 << 10,
                TrafficPackage.UNKNOWN);
        PackageQueryTrafficSettingsActivity screen = Robolectric.buildActivity(
                PackageQueryTrafficSettingsActivity.class,
                new Intent().putExtra("SLOT_ID", slotId)).setup().get();

        ((EditText) screen.findViewById(R.id.package_used_usage)).setText("200");
        // onDone is called directly, so the stored figures come from the field contents at this
        // moment.
        screen.onDone();

        TrafficQuota quota = slot.getCurrentPackage().getQuota();
        assertEquals(TrafficPackage.UNLIMITED, quota.total);
        // The typed "200" is expected back as 200 << 10 = 204800, the same scale the seed used for
        // 100.
        assertEquals(200 << 10, quota.used);
    }
}
