/*
 * Tests the VPN approval screen that appears when saving is turned on before the VPN is approved.
 * A non-null prepare result marks approval as missing, so turning saving on starts the screen. Its
 * OK button then asks the system with the consent intent, and a granted result starts the VPN
 * service, leaves direct mode off and closes the screen. Its cancel button turns direct mode on
 * and closes the screen without starting any service.
 */
package com.opera.max.ui.v2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.drarino.max.R;
import com.opera.max.core.AppManager;
import com.opera.max.core.PreferenceKey;
import com.opera.max.core.web.SavingController;
import com.opera.max.vpn.NativeVPNService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Turning saving on without VPN approval explains why, then asks for the system's consent. */
@RunWith(RobolectricTestRunner.class)
public class VpnApprovalActivityTest {
    @Test
    public void consentGivenStartsTheVpn() {
        Application app = RuntimeEnvironment.getApplication();
        Intent consent = new Intent("android.net.vpn.SETTINGS");
        // A non-null prepare result means consent is still needed, and it is the very intent the
        // approval screen must start.
        ShadowVpnService.setPrepareResult(consent);
        SavingController.setSaving(app, true);
        Intent approval = shadowOf(app).getNextStartedActivity();
        assertEquals(VpnApprovalActivity.class.getName(), approval.getComponent().getClassName());

        VpnApprovalActivity activity = Robolectric.buildActivity(VpnApprovalActivity.class, approval).setup().get();
        activity.findViewById(R.id.vpn_ok_button).performClick();
        Intent asked = shadowOf(app).getNextStartedActivity();
        // The screen starts exactly the system's consent intent, compared by equality.
        assertEquals(consent, asked);
        // Approval is marked given before the result is delivered, so any new prepare call during
        // result handling sees the VPN as approved.
        ShadowVpnService.setPrepareResult(null);
        // This feeds the consent result back as if the system dialog had returned RESULT_OK for
        // the intent the screen started.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();

        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(NativeVPNService.class.getName(), service.getComponent().getClassName());
        // After consent, direct mode stays off because the VPN path is used.
        assertFalse(AppManager.getInstance(app).getBoolean(PreferenceKey.VPN_DIRECT_MODE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelInTheDialogFallsBackToDirectMode() {
        Application app = RuntimeEnvironment.getApplication();
        // Direct mode is preset to off, so the check after cancel proves that cancel turned it on.
        AppManager.getInstance(app).setBoolean(PreferenceKey.VPN_DIRECT_MODE, false);
        VpnApprovalActivity activity = Robolectric.buildActivity(VpnApprovalActivity.class,
                VpnApprovalActivity.createIntent(app)).setup().get();

        activity.findViewById(R.id.vpn_cancel_button).performClick();

        assertTrue(AppManager.getInstance(app).getBoolean(PreferenceKey.VPN_DIRECT_MODE));
        assertTrue(activity.isFinishing());
        // No service start was recorded: cancelling does not start the VPN.
        assertEquals(null, shadowOf(app).getNextStartedService());
    }
}
