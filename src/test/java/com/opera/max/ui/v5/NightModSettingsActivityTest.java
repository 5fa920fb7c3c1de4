/*
 * Robolectric tests of sleep mode. Enabling it from NightModSettingsActivity after VPN consent
 * arms alarms aimed at SleepModeManager$Scheduler, and delivering the start alarm's intent turns
 * sleep mode on. Setting start and end through SleepModeSettingsActivity's two time pickers and
 * saving stores the schedule and enables the mode. The default time zone changes during the first
 * test and is restored after each test from the value captured when the test instance was built.
 * find and collect are view-lookup helpers that LimitSettingsActivityTest also uses.
 */
package com.opera.max.ui.v5;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.opera.max.R;
import com.opera.max.core.util.TrafficLimit;
import com.opera.max.web.SleepModeManager;
import com.opera.max.web.SleepModeManager$Scheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Night (sleep) mode: its settings screens, the daily alarms and what their firing switches. */
@RunWith(RobolectricTestRunner.class)
public class NightModSettingsActivityTest {
    /**
     * JUnit builds a new instance for each test, so this holds the zone in force before that test
     * ran.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void nightModeSwitchArmsTheDailyAlarmsAndTheStartAlarmSwitchesSleepModeOn() {
        // In GMT the hour read next is the hour the schedule is set against.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        SleepModeManager manager = SleepModeManager.getInstance();
        manager.setEnabled(false);
        // Start is one hour ahead and end two, so enabling now arms the mode without making it
        // active.
        manager.setStartTime(new TrafficLimit(hour + 1, 0));
        manager.setEndTime(new TrafficLimit(hour + 2, 0));

        NightModSettingsActivity activity = Robolectric.buildActivity(NightModSettingsActivity.class).setup().get();
        ToggleBox nightMode = (ToggleBox) activity.findViewById(R.id.vpn_toggle);
        ((CheckBox) nightMode.findViewById(R.id.v5_tb_toggle)).performClick();
        // The system's VPN consent screen is asked first; the user approves.
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);
        // Idling lets the consent result be processed and the alarms scheduled.
        ShadowLooper.idleMainLooper();

        assertTrue(manager.isEnabled());
        assertFalse(manager.isActive());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(AlarmManager.class));
        Intent start = null;
        int sleepAlarms = 0;
        // Of the scheduled alarms, those whose intent targets the Scheduler are counted, and the
        // one with action StartSleepMode is kept.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if (fired.getComponent() != null
                    && SleepModeManager$Scheduler.class.getName().equals(fired.getComponent().getClassName())) {
                sleepAlarms++;
            }
            if ("StartSleepMode".equals(fired.getAction())) {
                start = fired;
            }
        }
        assertEquals(2, sleepAlarms);
        assertEquals(SleepModeManager$Scheduler.class.getName(), start.getComponent().getClassName());

        // An hour on, by the clock of one zone east, the start alarm fires.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
        // The receiver is called directly with the saved intent; one zone east, the local hour
        // equals the start hour, so sleep mode goes active.
        new SleepModeManager$Scheduler().onReceive(activity, start);
        assertTrue(manager.isActive());
        assertTrue(manager.isInSleepMode());
    }

    @Test
    public void sleepModeSettingsScreenSavesTheScheduleAndTurnsSleepModeOn() {
        SleepModeSettingsActivity activity = Robolectric.buildActivity(SleepModeSettingsActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        DrarinoTimePicker first = (DrarinoTimePicker) find(content, DrarinoTimePicker.class, 0);
        DrarinoTimePicker second = (DrarinoTimePicker) find(content, DrarinoTimePicker.class, 1);
        // 22:30 to 06:15 crosses midnight, and both values are expected to be stored unchanged.
        first.setCurrentHour(22);
        first.setCurrentMinute(30);
        second.setCurrentHour(6);
        second.setCurrentMinute(15);
        // The first Button under the content view is taken as the save button.
        find(content, Button.class, 0).performClick();
        ShadowLooper.idleMainLooper();

        SleepModeManager manager = SleepModeManager.getInstance();
        assertEquals(new TrafficLimit(22, 30), manager.getStartTime());
        assertEquals(new TrafficLimit(6, 15), manager.getEndTime());
        assertTrue(manager.isEnabled());
        // Saving also closes the screen.
        assertTrue(activity.isFinishing());
    }

    /** The index-th view of the given class under root, in depth-first order. */
    static View find(View root, Class<?> cls, int index) {
        // get throws IndexOutOfBoundsException when fewer than index + 1 views match.
        java.util.List<View> found = new java.util.ArrayList<View>();
        collect(root, cls, found);
        return found.get(index);
    }

    private static void collect(View view, Class<?> cls, java.util.List<View> found) {
        // A view is listed before its children, giving depth-first pre-order; a matching ViewGroup
        // is listed and its children are still searched.
        if (cls.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), cls, found);
            }
        }
    }
}
