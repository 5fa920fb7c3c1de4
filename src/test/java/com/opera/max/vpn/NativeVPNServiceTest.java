/*
 * Drives the home screen's saving button through one full on/off cycle and checks both the screen
 * and the tunnel the VPN service builds. The first click must start NativeVPNService; the test
 * then creates and starts that service itself from the captured intent, because Robolectric only
 * records started services. The builder shadow records the addresses, routes and MTU the service
 * configures. The second click must ask for the service to stop, and destroying it must switch the
 * button text, the center view and the shared VPN status back.
 */
package com.opera.max.vpn;

import android.content.Intent;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.AppManager;
import com.opera.max.core.PreferenceKey;
import com.opera.max.core.vpn.VpnStatus;
import com.opera.max.ui.v5.HomeCenterIndicatorView;
import com.opera.max.ui.v5.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saving switch on the home screen starts and stops the VPN service and its tunnel. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowVpnServiceBuilder.class, ShadowVpnServiceBuilder.Descriptor.class})
public class NativeVPNServiceTest {
    @Test
    public void switchOnStartsTheTunnelAndSwitchOffStopsIt() throws Exception {
        // A null prepare result means the VPN counts as already permitted, so no consent screen is
        // needed before the service starts.
        ShadowVpnService.setPrepareResult(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Stored before the first click, and the looper idled, so the start sees direct mode
        // already set.
        AppManager.getInstance(activity).setBoolean(PreferenceKey.VPN_DIRECT_MODE, true);
        ShadowLooper.idleMainLooper();
        TextView button = (TextView) activity.findViewById(R.id.save_operation_bt_01e8);
        HomeCenterIndicatorView center = (HomeCenterIndicatorView) activity.findViewById(R.id.home_center_view_01ee);

        button.performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(NativeVPNService.class.getName(), started.getComponent().getClassName());
        // No flags and start id 1, as the system would pass for a first start.
        ServiceController<NativeVPNService> service = Robolectric.buildService(NativeVPNService.class, started)
                .create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();

        assertEquals("Turn saving off", button.getText().toString());
        // Child 0 of the center view is the one expected while saving is on; child 2 is expected
        // once it is off.
        assertEquals(0, center.getDisplayedChild());
        assertTrue(ShadowVpnServiceBuilder.addresses.contains("198.51.100.111/32"));
        assertTrue(ShadowVpnServiceBuilder.routes.contains("64.0.0.0/2"));
        assertEquals(4096, ShadowVpnServiceBuilder.mtu);
        assertFalse(VpnStatus.getInstance().stopped);

        button.performClick();
        ShadowLooper.idleMainLooper();
        Intent stopped = shadowOf(activity.getApplication()).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(NativeVPNService.class.getName(), stopped.getComponent().getClassName());
        // Stopping only records the request; destroying the service is what runs its teardown and
        // updates the status checked below.
        service.destroy();
        ShadowLooper.idleMainLooper();

        assertEquals("Turn saving on", button.getText().toString());
        assertEquals(2, center.getDisplayedChild());
        assertTrue(VpnStatus.getInstance().stopped);
    }
}
