/*
 * Makes tunnel establishment fail in three ways and checks which screen the app opens for each.
 * startWith sets the builder shadow to throw the given error, turns saving on, creates the service
 * and runs the main looper for a second, then requires the VPN to be stopped and takes the
 * activity that was started. It also builds that activity so the last test can read its texts. An
 * interface conflict and a refused tunnel open DialogActivity, told which dialog to show through a
 * class-name extra; a missing platform method opens the not-supported screen.
 */
package com.opera.max.vpn;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.vpn.VpnController;
import com.opera.max.core.web.SavingController;
import com.opera.max.ui.v2.VpnNotSupportedActivity;
import com.opera.max.ui.v5.DialogActivity;
import com.opera.max.ui.v5.VpnConflictDialog;
import com.opera.max.ui.v5.VpnStartFailedDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A tunnel that cannot be built stops the VPN and tells the user why. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVpnServiceBuilder.class, ShadowVpnServiceBuilder.Descriptor.class})
public class VpnStartFailureTest {
    // The activity built from the intent startWith captured last, kept for tests that check
    // on-screen text.
    private Activity opened;

    private Intent startWith(Throwable failure) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowVpnServiceBuilder.failure = failure;
        ShadowVpnService.setPrepareResult(null);
        SavingController.setSaving(app, true);
        Robolectric.buildService(NativeVPNService.class).create();
        // Runs the main looper over one second of simulated time so delayed work from the failed
        // start also runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A failed establish must leave the controller not running.
        assertFalse(VpnController.getInstance().isRunning());
        Intent shown = shadowOf(app).getNextStartedActivity();
        // What is shown opens.
        opened = Robolectric.buildActivity(Class.forName(shown.getComponent().getClassName())
                .asSubclass(Activity.class), shown).setup().get();
        return shown;
    }

    @Test
    public void anotherVpnHoldingTheInterfaceShowsTheConflictDialog() throws Exception {
        // Same exception type as the next test; only the message differs, yet a different dialog
        // is expected.
        Intent shown = startWith(new IllegalStateException("Cannot set interface fwmark"));
        assertEquals(DialogActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(VpnConflictDialog.class.getName(), shown.getStringExtra("EXTRA_DIALOG_CLASS_NAME"));
    }

    @Test
    public void aRefusedTunnelShowsTheStartFailedDialog() throws Exception {
        Intent shown = startWith(new IllegalStateException("VPN is not prepared"));
        assertEquals(VpnStartFailedDialog.class.getName(), shown.getStringExtra("EXTRA_DIALOG_CLASS_NAME"));
    }

    @Test
    public void aPlatformWithoutTheVpnApiShowsNotSupported() throws Exception {
        // An Error rather than an Exception, of the kind raised when a method is absent from the
        // platform.
        Intent shown = startWith(new NoSuchMethodError("android.net.VpnService$Builder.establish"));
        assertEquals(VpnNotSupportedActivity.class.getName(), shown.getComponent().getClassName());
        // The message view must show the not-supported string resource, and the button must read
        // Ok.
        assertEquals(opened.getString(R.string.v2_vpn_not_supported_message),
                ((TextView) opened.findViewById(R.id.message)).getText().toString());
        assertEquals("Ok", ((TextView) opened.findViewById(R.id.okay)).getText().toString());
    }
}
