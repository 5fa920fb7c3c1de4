/*
 * Checks the one-time preinstall discovery offer. Setting the system flag on the application's
 * info makes it look installed with the system image, so the check starts the discovery host. The
 * host's fragment is found by tag, and its Enable button opens the app's launch activity and
 * finishes the host. A second check starts nothing, which shows the offer is recorded as done.
 */
package com.opera.max.ui.v2.dialogs;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.drarino.max.R;
import com.opera.max.PreinstallDiscovery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The preinstall discovery: offered once on a system-image install; Enable opens the app and closes the host. */
@RunWith(RobolectricTestRunner.class)
public class DialogPreinstallDiscoveryTest {
    @Test
    public void preinstalledAppIsOfferedTheDiscoveryAndEnableOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The flag is ORed into the application's own info, which the check reads to decide the
        // app came with the system image.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_SYSTEM;
        PreinstallDiscovery.check(app);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogPreinstallDiscovery.class.getName(), open.getComponent().getClassName());

        DialogPreinstallDiscovery host = Robolectric.buildActivity(DialogPreinstallDiscovery.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        // The dialog is a support DialogFragment added under this tag. Idling the looper first
        // lets the add complete so the tag lookup succeeds.
        View frame = ((DialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag("PreinstallDiscoveryDialogFragment")).getView();
        frame.findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();

        Intent launched = shadowOf(app).getNextStartedActivity();
        // Only the component is compared: the started activity must be the app's own launch
        // component that the package manager reports.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                launched.getComponent());
        assertTrue(host.isFinishing());
        // Done once: the next check offers nothing.
        PreinstallDiscovery.check(app);
        // No start is recorded on the second check, so the offer is made only once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
