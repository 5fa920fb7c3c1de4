/*
 * Robolectric tests that send the broadcasts the app listens for and check what each receiver
 * does. The start-up's report alarm, when fired, starts the report service, and a shutdown
 * broadcast then removes that alarm. A date change reaches a registered time listener, and a
 * tethering change is posted on the event bus with the On state. Each test idles the main looper
 * after its broadcast so queued receivers and handlers run before the assertions. The tethering
 * test swaps in a connectivity shadow that reports one tethered Wi-Fi interface.
 */
package com.opera.max.util;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.opera.max.core.util.EventBus;
import com.opera.max.web.TimeListener;
import com.opera.max.web.TimeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The receivers the manifest registers, each reached by its broadcast. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundReceiversTest {
    /**
     * The application Robolectric creates for the test; its start-up is expected to have scheduled
     * the report alarm looked for below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The start-up's periodic report alarm among the scheduled ones (others, e.g. the plan refresh, may be set). */
    private static ShadowAlarmManager.ScheduledAlarm reportAlarm(ShadowAlarmManager alarms) {
        // Matches on the target class of each pending intent's saved intent rather than on timing,
        // because other alarms may share the manager; alarms without a pending intent are skipped.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && StatPeriodicReportService$OnAlarmReceive.class.getName()
                    .equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        // Null means no report alarm is scheduled, which is what the shutdown check expects.
        return null;
    }

    @Test
    public void theReportAlarmStartsTheReportAndShutdownCancelsIt() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = reportAlarm(alarms);
        assertNotNull(alarm);
        // Sending the pending intent delivers the alarm's broadcast at once instead of at its
        // trigger time; idling the looper lets the receiver run and start the service.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals(StatPeriodicReportService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Makes sure the reporter instance exists before the shutdown broadcast is sent.
        StatReporter.getInstance(app);
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        ShadowLooper.idleMainLooper();
        // The scan now finding nothing shows the alarm was cancelled, not merely left unfired.
        assertNull(reportAlarm(alarms));
    }

    @Test
    public void aDateChangeReachesTheTimeListeners() {
        // A one-element array lets the anonymous listener write a value the test reads back; it
        // stays 0 if the listener is never called.
        final int[] changes = new int[1];
        TimeManager.getInstance().addListener(new TimeListener() {
            @Override
            protected void onTimeChanged(int c) {
                changes[0] = c;
            }
        });
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(1, changes[0]);
    }

    /** Subscribes to the tethering event. */
    public static class TetherSubscriber {
        /**
         * Stays null until an event arrives, so a missed post fails the test when its state is
         * read.
         */
        public TetherStateEvent event;

        public void onEvent(TetherStateEvent e) {
            event = e;
        }
    }

    /** A device sharing its connection over Wi-Fi (the host has no tethering service). */
    @Implements(ConnectivityManager.class)
    public static class ShadowTethering extends ShadowConnectivityManager {
        @Implementation
        protected String[] getTetheredIfaces() {
            // One interface reported as tethered, so the app sees tethering as active.
            return new String[] { "wlan0" };
        }
    }

    @Test
    @Config(shadows = ShadowTethering.class)
    public void aTetheringChangeIsPostedOnTheEventBus() {
        TetherSubscriber subscriber = new TetherSubscriber();
        EventBus.register(subscriber);
        app.sendBroadcast(new Intent("android.net.conn.TETHER_STATE_CHANGED"));
        ShadowLooper.idleMainLooper();
        // Reading state throws if no event was posted.
        assertEquals(TetherState.On, subscriber.event.state);
        EventBus.unregister(subscriber);
    }
}
