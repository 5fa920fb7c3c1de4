/*
 * One Robolectric test: a usage update for the data slot's plan must move MainActivity's wave to a
 * level derived from the share of the plan left. Both private fields are read by reflection.
 */
package com.opera.max.ui.v5;

import com.opera.max.core.sim.SimManager;
import com.opera.max.core.traffic_package.PackageUsageType;
import com.opera.max.core.traffic_package.TrafficPackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

/** What reads the plan: the home screen's wave follows the share of the plan that is left. */
@RunWith(RobolectricTestRunner.class)
public class PlanReadersTest {
    @Test
    public void theHomeWaveFollowsTheShareLeftWhenThePlanChanges() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // The amounts are kilobyte multiples; the last, 250 << 10, is a quarter of the first, 1000
        // << 10, and that quarter is the share left.
        TrafficPackageManager.getInstance().forSlot(SimManager.getInstance().getDataSlotId())
                .updateUsage(PackageUsageType.SUM, 1000 << 10, 750 << 10, 250 << 10);
        // Idling delivers the plan change to the home screen before the wave is read.
        ShadowLooper.idleMainLooper();

        // mWaveView and baseLevel are private, so both are opened with setAccessible.
        Field wave = MainActivity.class.getDeclaredField("mWaveView");
        wave.setAccessible(true);
        Field level = WaveView.class.getDeclaredField("baseLevel");
        level.setAccessible(true);
        // Expected level 0.15 + 0.25 × 0.65 = 0.3125, with the share left scaled into the range
        // 0.15 to 0.80 and a tolerance of 0.001.
        assertEquals(0.15f + 0.25f * 0.65f, level.getFloat(wave.get(activity)), 0.001f);
    }
}
