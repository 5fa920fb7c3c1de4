/*
 * Checks the plan's daily refresh through a scheduled alarm. The test schedules no alarm itself,
 * so the alarm must already exist when it starts. It registers a listener on the data slot and
 * finds the alarm whose saved intent targets PackageQueryHelper$TrafficAutoRefresher. It then
 * checks the alarm's daily interval, fires it, idles the main looper, and expects exactly one
 * package change to be heard.
 */
package com.opera.max.traffic_package;

import android.app.AlarmManager;
import android.content.Context;

import com.opera.max.core.sim.SimManager;
import com.opera.max.core.traffic_package.TrafficPackage;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.traffic_package.usage.PackageUsageStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The plan's daily refresh: the start-up's alarm fires the refresher, which refreshes the plan. */
@RunWith(RobolectricTestRunner.class)
public class TrafficAutoRefresherTest {
    @Test
    public void theDailyAlarmRefreshesThePlan() throws Exception {
        final List<Integer> heard = new ArrayList<Integer>();
        // The listener is added before the alarm fires, so the refresh it triggers is counted.
        TrafficPackageManager.getInstance().forSlot(SimManager.getInstance().getDataSlotId())
                .addListener(new TrafficPackageManager.PackageListener() {
                    @Override
                    public void onPackageChanged(int slotId, TrafficPackage trafficPackage,
                            PackageUsageStats stats) {
                        heard.add(slotId);
                    }
                });
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // The last matching alarm wins. If none matches, alarm stays null and reading its interval
        // throws.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (PackageQueryHelper$TrafficAutoRefresher.class.getName().equals(shadowOf(
                    a.operation).getSavedIntent().getComponent().getClassName())) {
                alarm = a;
            }
        }
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Sending the alarm's pending intent delivers it, and the idle lets the refresher's work
        // on the main looper run before the count is checked.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();

        assertEquals(1, heard.size());
    }
}
