/*
 * Checks DialogVpnGuide.start in both VPN states by controlling what VpnService.prepare reports
 * through Robolectric, counting runs of the action in an AtomicInteger. When approval is needed,
 * start returns true, launches the guide and defers the action until OK. When approval is already
 * granted, start returns false and runs the action at once without launching anything.
 */
package com.opera.max.ui.v6;

import android.app.Activity;
import android.content.Intent;

import com.opera.max.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide before enabling the VPN: shown while the VPN still needs approval, else skipped. */
@RunWith(RobolectricTestRunner.class)
public class DialogVpnGuideTest {
    @Test
    public void guideRunsTheActionOnOkOrAtOnceWhenTheVpnIsApproved() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger runs = new AtomicInteger();

        // A non-null prepare result means the VPN still needs the user's approval.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.SETTINGS"));
        assertTrue(DialogVpnGuide.start(host, runs::incrementAndGet));
        Intent shown = shadowOf(host).getNextStartedActivity();
        assertEquals(DialogVpnGuide.class.getName(), shown.getComponent().getClassName());
        assertEquals(0, runs.get());

        DialogVpnGuide guide = Robolectric.buildActivity(DialogVpnGuide.class, shown).setup().get();
        // Back does not close the guide, so the action can only run through OK.
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        guide.findViewById(R.id.ok).performClick();
        assertEquals(1, runs.get());
        assertTrue(guide.isFinishing());

        // A null prepare result means the VPN is already approved, so the action runs at once and
        // no activity is started.
        ShadowVpnService.setPrepareResult(null);
        assertFalse(DialogVpnGuide.start(host, runs::incrementAndGet));
        assertEquals(2, runs.get());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
