/*
 * Robolectric tests that trigger the boost notifications through real entry points and read them
 * back through the shadow notification manager. Each test posts a notification from the update
 * manager, a debug-screen button or a notification action's pending intent. It then checks either
 * the texts of the posted content view, read through NotificationTexts, or the page named by the
 * activity that the content intent starts. The debug test fires each content intent before posting
 * the next notification, because getNextStartedActivity hands back started intents one at a time,
 * in order.
 */
package com.opera.max.ui;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.opera.max.R;
import com.opera.max.core.AppManager;
import com.opera.max.core.PreferenceKey;
import com.opera.max.core.upgrade.UpdateManager;
import com.opera.max.core.upgrade.UpdateProfileEntity;
import com.opera.max.core.web.SavingController;
import com.opera.max.ui.v2.BoostDebugActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upgrade, free Wi-Fi and failed-upgrade notifications, and the actions of the notifications' buttons. */
@RunWith(RobolectricTestRunner.class)
public class BoostNotificationManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startedUpdateShowsTheUpgradeNotification() {
        // The profile's first two arguments become the notification's title and text, which the
        // assertions below read back from the content view.
        UpdateManager.getInstance().startUpdate(true, new UpdateProfileEntity("Version 2", "Faster saving", "", true));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are looked up by the id they were posted under; this test expects the
        // upgrade notification at 13, and the failed-upgrade check later reads the same id.
        Notification notification = shadowOf(nm).getNotification(13);
        assertNotNull(notification);
        assertEquals("Version 2", NotificationTexts.text(app, notification, R.id.upgrade_notification_title));
        assertEquals("Faster saving", NotificationTexts.text(app, notification, R.id.upgrade_notification_text));
    }

    @Test
    public void debugScreenShowsTheFreeWifiAndUpgradeFailedNotifications() throws Exception {
        BoostDebugActivity debug = Robolectric.buildActivity(BoostDebugActivity.class).setup().get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        debug.findViewById(R.id.btn_show_free_wifi_notification).performClick();
        Notification wifi = shadowOf(nm).getNotification(11);
        assertEquals("free wifi notifaction", NotificationTexts.text(app, wifi, R.id.free_wifi_notification_message));
        // Sending the content intent starts its activity on the shadow application, so the next
        // started intent carries the target page's enum name in EXTRA_SHOW_FRAGMENT.
        wifi.contentIntent.send();
        assertEquals(PageId.FreeWifi.name(), shadowOf(app).getNextStartedActivity().getStringExtra("EXTRA_SHOW_FRAGMENT"));

        debug.findViewById(R.id.btn_boost_debug_notification).performClick();
        Notification failed = shadowOf(nm).getNotification(13);
        // The failed notification shows the fail string in its percentage view rather than a
        // number, so the text is compared with the resource itself.
        assertEquals(app.getString(R.string.DREAM_upgrade_fail_318), NotificationTexts.text(app, failed, R.id.upgrade_percentage));
        failed.contentIntent.send();
        assertEquals(PageId.UpgradeFailed.name(), shadowOf(app).getNextStartedActivity().getStringExtra("EXTRA_SHOW_FRAGMENT"));
    }

    @Test
    public void enableSavingsButtonTurnsSavingOn() throws Exception {
        // With direct mode on, saving is expected to start off; the assertion below checks that
        // precondition, so the final assertion shows that the action itself turned saving on.
        AppManager.getInstance(app).setBoolean(PreferenceKey.VPN_DIRECT_MODE, true);
        assertFalse(SavingController.isEnabled(app));

        BoostNotificationManager.NotificationBroadcastReceiver
                .getActionPendingIntent(app, NotificationType.ENABLE_SAVINGS).send();
        // Idling the main looper runs anything the broadcast queued there before the saving state
        // is read.
        ShadowLooper.idleMainLooper();

        assertTrue(SavingController.isEnabled(app));
    }
}
