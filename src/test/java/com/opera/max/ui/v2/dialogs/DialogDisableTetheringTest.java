/*
 * Tests the dialogs for turning off connection sharing. A custom connectivity shadow reports which
 * interfaces are shared, because the default host has no tethering service. While sharing is on,
 * the dialog's OK button says it goes to settings, sends the user there, and the dialog finishes
 * once paused. With sharing off, the progress dialog stays open for two seconds and closes at
 * three.
 */
package com.opera.max.ui.v2.dialogs;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;

import com.drarino.max.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tethering dialogs: turning tethering off from the dialog, and the wait while it stops. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DialogDisableTetheringTest.ShadowTethering.class)
public class DialogDisableTetheringTest {
    /** The interfaces the device shares its connection over (the host has no tethering service). */
    @Implements(ConnectivityManager.class)
    public static class ShadowTethering extends ShadowConnectivityManager {
        /**
         * This static field is shared by every test in the runner process, so each test sets it
         * first and does not rely on its default.
         */
        static String[] ifaces = new String[] { "wlan0" };

        /**
         * Replaces the platform call with the test's array, so the dialogs read whichever
         * interfaces the current test chose.
         */
        @Implementation
        protected String[] getTetheredIfaces() {
            return ifaces;
        }
    }

    @Test
    public void okSendsToTheTetheringSettingsWhereTheAppCannotStopIt() {
        ShadowTethering.ifaces = new String[] { "wlan0" };
        Application app = RuntimeEnvironment.getApplication();
        // The controller is kept, not just the activity, so the test can drive the pause step
        // later.
        ActivityController<DialogDisableTethering> dialog =
                Robolectric.buildActivity(DialogDisableTethering.class).setup();
        Button ok = (Button) dialog.get().findViewById(R.id.ok);
        assertEquals(app.getString(R.string.v2_go_to_settings), ok.getText().toString());
        ok.performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(app).getNextStartedActivity();
        // The settings start is only required to name a component or an action. Which settings
        // screen opens is not pinned down.
        assertTrue(settings.getComponent() != null || settings.getAction() != null);
        // Pausing, as happens when the settings screen comes to the front, leaves the dialog
        // finishing.
        dialog.pause();
        assertTrue(dialog.get().isFinishing());
    }

    @Test
    public void theProgressClosesThreeSecondsAfterCreationOnceTetheringIsOff() {
        // An empty array means no interface is shared, so the progress has nothing left to wait
        // for.
        ShadowTethering.ifaces = new String[0];
        ActivityController<DialogDisableTetheringProgress> progress =
                Robolectric.buildActivity(DialogDisableTetheringProgress.class).setup();
        // At two seconds after creation the progress is still open, even though sharing is already
        // off.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(progress.get().isFinishing());
        // One more second, three in all, is when it closes.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(progress.get().isFinishing());
    }
}
