/*
 * Posts events on the app's event bus and checks what the application's handler produces for each:
 * a dialog screen, a toast or a notification. Dialogs are launched through one host activity whose
 * extra names the dialog class, so nextDialogClass asserts the host and unwraps that extra. The
 * sleep-mode test pairs the notification with UI visibility: hiding the UI posts it, and showing
 * the UI again removes it.
 */
package com.opera.max.ui;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.opera.max.R;
import com.opera.max.core.AppManager;
import com.opera.max.core.PreferenceKey;
import com.opera.max.core.traffic_package.sms.SmsSendFailedEvent;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.UiVisibilityEvent;
import com.opera.max.core.web.VpnConflictEvent;
import com.opera.max.core.web.VpnStartFailedEvent;
import com.opera.max.ui.drarino.DrarinoStartActivity;
import com.opera.max.ui.v5.DialogActivity;
import com.opera.max.ui.v5.VpnConflictDialog;
import com.opera.max.ui.v5.VpnStartFailedDialog;
import com.opera.max.web.SleepModeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The app-wide event handler the application starts: each event reaches its dialog, toast or notification. */
@RunWith(RobolectricTestRunner.class)
public class MainEventHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Pops the next started activity, asserts that it is the dialog host, and returns the dialog
     * class it was asked to show; if nothing was started, the null intent throws.
     */
    private String nextDialogClass() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("EXTRA_DIALOG_CLASS_NAME");
    }

    @Test
    public void vpnConflictAndStartFailureOpenTheirDialogs() {
        EventBus.post(new VpnConflictEvent());
        assertEquals(VpnConflictDialog.class.getName(), nextDialogClass());

        EventBus.post(new VpnStartFailedEvent(true));
        // Advancing the main looper by one second lets a delayed launch of the start-failure
        // dialog run before the test looks for it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(VpnStartFailedDialog.class.getName(), nextDialogClass());
    }

    @Test
    public void smsFailureShowsItsToast() {
        // The latest toast's text must equal the string resource exactly.
        EventBus.post(new SmsSendFailedEvent());
        assertEquals(app.getString(R.string.MSG_TOAST_UI_SEND_FAIL_SIM_NOTVALID), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hidingTheUiWithSleepModeOnPostsTheSleepNotification() throws Exception {
        // Sleep mode is on and the first run is marked as shown; this is the state in which hiding
        // the UI is expected to post the sleep notification.
        SleepModeManager.getInstance().setEnabled(true);
        AppManager.getInstance(app).setBoolean(PreferenceKey.FIRST_RUN_EXPERIENCE_SHOWN, true);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        EventBus.post(new UiVisibilityEvent(false));
        // The notification is read under id 7, and the last assertion checks that the same id is
        // empty once the UI shows again.
        Notification notification = shadowOf(nm).getNotification(7);
        assertNotNull(notification);
        assertEquals(app.getString(R.string.DREAM_sleep_mode_notice_text_575),
                NotificationTexts.text(app, notification, R.id.notification_promotion_title));
        // The content intent opens the launcher activity rather than the page itself, with the
        // sleep mode card named in EXTRA_SHOW_FRAGMENT.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DrarinoStartActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(PageId.SleepModeCard.name(), opened.getStringExtra("EXTRA_SHOW_FRAGMENT"));

        // Making the UI visible again removes the notification, so the shadow manager no longer
        // holds id 7.
        EventBus.post(new UiVisibilityEvent(true));
        assertNull(shadowOf(nm).getNotification(7));
    }
}
