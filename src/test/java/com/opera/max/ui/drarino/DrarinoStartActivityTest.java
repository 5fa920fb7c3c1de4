/*
 * Covers the two launcher paths chosen by the FIRST_RUN_EXPERIENCE_SHOWN flag: false shows the
 * first-run flow, true forwards straight to the home screen. Each test writes the flag first
 * instead of relying on its default. Both paths end by starting MainActivity and finishing the
 * launcher, which the tests read from the shadow's queue of started activities.
 */
package com.opera.max.ui.drarino;

import android.content.Intent;
import android.view.View;

import com.opera.max.R;
import com.opera.max.core.AppManager;
import com.opera.max.core.PreferenceKey;
import com.opera.max.ui.v5.LaunchExtra;
import com.opera.max.ui.v5.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: the first-run screen on a fresh install, the home screen on later starts. */
@RunWith(RobolectricTestRunner.class)
public class DrarinoStartActivityTest {
    @Test
    public void firstRunGetStartedRecordsItAndOpensHomeWithSaving() throws Exception {
        // A fresh install (the settings store outlives a test in this process).
        AppManager.getInstance(RuntimeEnvironment.getApplication())
                .setBoolean(PreferenceKey.FIRST_RUN_EXPERIENCE_SHOWN, false);
        DrarinoStartActivity activity = Robolectric.buildActivity(DrarinoStartActivity.class).setup().get();
        // Idling lets work posted during setup put the first-run layout in place before the button
        // is looked up.
        ShadowLooper.idleMainLooper();
        View getStarted = activity.findViewById(R.id.button_get_started);
        assertNotNull(getStarted);

        getStarted.performClick();
        // The flag is recorded on the tap itself, before the app scan has finished.
        assertTrue(AppManager.getInstance(activity).getBoolean(PreferenceKey.FIRST_RUN_EXPERIENCE_SHOWN));

        // The app scan opens once the ratings have loaded in the background.
        View upgrade = null;
        // Polls up to 100 times, 50 ms apart (about 5 seconds), idling the main looper each round;
        // the upgrade button is searched only inside the finished-scan view, which stays null
        // until the scan opens.
        for (int i = 0; i < 100 && upgrade == null; i++) {
            ShadowLooper.idleMainLooper();
            View scan = activity.findViewById(R.id.do_finished_upgradable);
            upgrade = scan == null ? null : scan.findViewById(R.id.do_upgrade_button);
            if (upgrade == null) {
                Thread.sleep(50);
            }
        }
        // A scan that never finished within the polling budget fails here.
        assertNotNull(upgrade);
        upgrade.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Leaving the first run through the upgrade button asks the home screen to enable saving
        // through the ENABLE_SAVING extra, read as false when absent.
        assertTrue(next.getBooleanExtra(LaunchExtra.ENABLE_SAVING.name(), false));
        // The launcher must finish itself after handing off to the home screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterStartGoesHomeWithTheLaunchExtras() {
        AppManager.getInstance(RuntimeEnvironment.getApplication())
                .setBoolean(PreferenceKey.FIRST_RUN_EXPERIENCE_SHOWN, true);
        // The launch extra goes on the launcher's intent; the assertion below shows that the
        // launcher copies it onto the home screen's intent.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), DrarinoStartActivity.class)
                .putExtra(LaunchExtra.EXTRA_SHOW_FRAGMENT.name(), "page");
        // No idling follows setup, so the forward to the home screen must already have happened by
        // the time setup returns.
        ActivityController<DrarinoStartActivity> controller =
                Robolectric.buildActivity(DrarinoStartActivity.class, launch).setup();

        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("page", next.getStringExtra(LaunchExtra.EXTRA_SHOW_FRAGMENT.name()));
        assertTrue(controller.get().isFinishing());
    }
}
