/*
 * Checks the ongoing notification that the VPN service posts once its rules run. The service is
 * only created here, and the main looper is then advanced six seconds so the rules' first check
 * can fire. The notification may come from work outside the main looper, so the test polls real
 * time while idling the looper until it appears. It then compares two of the notification's texts
 * and sends its content intent to see which home page opens.
 */
package com.opera.max.ui.v2;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.opera.max.R;
import com.opera.max.ui.NotificationTexts;
import com.opera.max.ui.PageId;
import com.opera.max.vpn.NativeVPNService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The ongoing notification the VPN service shows, fed by the fixed bar's rules. */
@RunWith(RobolectricTestRunner.class)
public class PersistentNotificationManagerTest {
    @Test
    public void serviceShowsTheRuleThatFiredWithItsButton() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only onCreate runs; no start command is delivered to the service.
        Robolectric.buildService(NativeVPNService.class).create();

        // The rules' first check; without a data plan the "no plan" rule fires.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Notification notification = null;
        // This gives the notification up to 100 × 50 ms, about five seconds of real time, to
        // arrive. Each pass idles the main looper so that anything posted there also runs.
        for (int i = 0; i < 100 && notification == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            // The notification is looked up by the id 5 the service posts it under.
            notification = shadowOf(nm).getNotification(5);
        }
        assertNotNull(notification);
        assertEquals(app.getString(R.string.persistent_notification_manager_02ba),
                NotificationTexts.text(app, notification, R.id.persistent_notification_manager_0159));
        assertEquals(app.getString(R.string.persistent_notification_manager_02d0),
                NotificationTexts.text(app, notification, R.id.persistent_notification_manager_015c));

        // Sending the content intent starts the home screen as the app's next activity, with the
        // page to show named in an extra.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PageId.HomePagePackageMgr.name(), opened.getStringExtra("EXTRA_SHOW_FRAGMENT"));
    }
}
