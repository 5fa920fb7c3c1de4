/*
 * Robolectric test of the free Wi-Fi list for one secured network whose password the test server
 * does not hold. Tapping the row opens the password input dialog, and a typed password becomes a
 * saved device configuration. Joining the network uploads that password to the server, and a
 * second tap offers a choice list whose second entry removes the configuration. Setup pauses
 * frames, reports Wi-Fi hardware present and enabled, and plants the scan result before the
 * fragment opens. The waiting, tapping and broadcast helpers come from FreeWifiMainFragmentTest.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.opera.max.R;
import com.opera.max.custom_views.RadioListView;
import com.opera.max.ui.drarino.RadioListDialog;
import com.opera.max.wifi.WifiTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.opera.max.ui.v5.FreeWifiMainFragmentTest.connected;
import static com.opera.max.ui.v5.FreeWifiMainFragmentTest.idleUntil;
import static com.opera.max.ui.v5.FreeWifiMainFragmentTest.scanResult;
import static com.opera.max.ui.v5.FreeWifiMainFragmentTest.shownNames;
import static com.opera.max.ui.v5.FreeWifiMainFragmentTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A network with no known password: asked for with the input dialog, shared, then forgotten. */
@RunWith(RobolectricTestRunner.class)
public class FreeWifiInputDialogTest {
    /**
     * Shared by setUp and the test; the test reads configured networks from it after each step.
     */
    private WifiManager wifi;
    /**
     * Recreated in every setUp and closed in tearDown, so no shared password carries over between
     * tests.
     */
    private WifiTestServer server;

    @Before
    public void setUp() throws Exception {
        // With frames paused, frame callbacks run only as the main looper clock is advanced, which
        // idleUntil does in 20 ms steps.
        ShadowChoreographer.setPaused(true);
        Context context = RuntimeEnvironment.getApplication();
        // Wi-Fi is declared present before the manager is fetched and switched on.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI, true);
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // The WPA2 capability string makes the network secured; this SSID and BSSID are the pair
        // later passed to sharedPassword.
        shadowOf(wifi).setScanResults(Collections.singletonList(
                scanResult("Home", "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]")));
        // Nothing is shared on this server, so the password query for Home finds nothing and the
        // tap opens the input dialog instead of connecting.
        server = new WifiTestServer();
    }

    @After
    public void tearDown() {
        // Runs even when the test fails, so each test's server is closed.
        server.close();
    }

    @Test
    public void typedPasswordConnectsIsSharedAndCanBeForgotten() throws Exception {
        final FreeWifiMainFragment fragment = FreeWifiMainFragmentTest.open();
        // The list fills asynchronously; with a single scan result, one shown name means the scan
        // reached the adapter.
        idleUntil(() -> shownNames(fragment).size() == 1);
        tapRow(fragment, "Home");
        // The dialog is added by tag, its class name, and may appear a frame after the tap, so it
        // is polled for.
        idleUntil(() -> fragment.getFragmentManager().findFragmentByTag(FreeWifiInputDialog.class.getName()) != null);
        FreeWifiInputDialog dialog = (FreeWifiInputDialog) fragment.getFragmentManager()
                .findFragmentByTag(FreeWifiInputDialog.class.getName());

        // An empty password is not taken: OK is off, and confirming keeps the dialog open.
        dialog.mPasswordInputBox.setText("");
        assertFalse(dialog.mOkBtn.isEnabled());
        // Called directly to get past the disabled button, so the dialog's own check of the empty
        // password is what keeps it open.
        dialog.onOK();
        assertTrue(dialog.isAdded());
        // No configuration may exist until a non-empty password is accepted.
        assertTrue(wifi.getConfiguredNetworks().isEmpty());

        dialog.mPasswordInputBox.setText("home-pass");
        ((android.widget.CheckBox) dialog.getView().findViewById(R.id.share_check_box_00ab)).setChecked(true);
        // Clicking the now-enabled button runs the full confirm path, with the share box ticked so
        // the password is uploaded once connected.
        dialog.mOkBtn.performClick();
        WifiConfiguration config = wifi.getConfiguredNetworks().get(0);
        // WifiConfiguration holds a passphrase wrapped in double quotes, so "home-pass" is stored
        // with quotes.
        assertEquals("\"home-pass\"", config.preSharedKey);
        assertTrue(shadowOf(wifi).wasConfigurationSaved());

        connected(fragment.getActivity(), wifi, "Home");
        // The upload happens off the main thread after the connection broadcast, so the server is
        // polled until it records the pair.
        idleUntil(() -> server.sharedPassword("02:00:00:00:00:02", "Home") != null);
        assertEquals("home-pass", server.sharedPassword("02:00:00:00:00:02", "Home"));
        idleUntil(() -> fragment.getString(R.string.v2_free_wifi_upload_ok_message)
                .equals(ShadowToast.getTextOfLatestToast()));

        // The connected network offers disconnect and forget; forget removes it from the device.
        tapRow(fragment, "Home");
        idleUntil(() -> fragment.getFragmentManager().findFragmentByTag(RadioListDialog.class.getName()) != null);
        RadioListView choices = (RadioListView) fragment.getFragmentManager()
                .findFragmentByTag(RadioListDialog.class.getName()).getView().findViewById(2131362008);
        // Position 1 is the second choice, forget, as the comment above orders them.
        choices.performItemClick(null, 1, 1);
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
    }
}
