/*
 * Tests the action-bar Wi-Fi switch of FreeWifiActivity, with Wi-Fi off and choreographer frames
 * paused before each test. Normally a click enables Wi-Fi, and the test sends the enabled-state
 * broadcast itself. The switch then ends checked, and FreeWifiMainFragment replaces
 * FreeWifiStartFragment at id 1. Under the HotspotOn shadow, a click leaves the switch unchecked
 * and Wi-Fi disabled, and shows the hotspot tip toast.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.opera.max.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The free Wi-Fi screen's action-bar switch. */
@RunWith(RobolectricTestRunner.class)
public class FreeWifiActivityTest {
    private WifiManager wifi;

    @Before
    public void wifiOff() {
        // The wave animation repeats for ever; without frames it stays put.
        ShadowChoreographer.setPaused(true);
        wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Every test starts with Wi-Fi off, so the switch has something to turn on.
        wifi.setWifiEnabled(false);
    }

    /** Runs the main looper through a few frames: with the choreographer paused, frames come as the clock moves. */
    static void idleFrames() {
        // Four steps of 20 ms, 80 ms of looper time in all.
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    private FreeWifiActivity start() {
        FreeWifiActivity activity = Robolectric.buildActivity(FreeWifiActivity.class).setup().get();
        idleFrames();
        return activity;
    }

    @Test
    public void switchTurnsWifiOnAndTheListReplacesTheEnablePage() {
        FreeWifiActivity activity = start();
        assertTrue(activity.getFragmentManager().findFragmentById(1) instanceof FreeWifiStartFragment);

        activity.wifiSwitch.performClick();
        // Checked straight after the click, before the broadcast, so the click itself must enable
        // Wi-Fi.
        assertTrue(wifi.isWifiEnabled());
        // The system answers with the state broadcast.
        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        idleFrames();

        assertTrue(activity.wifiSwitch.isChecked());
        assertTrue(activity.getFragmentManager().findFragmentById(1) instanceof FreeWifiMainFragment);
    }

    /** A Wi-Fi manager whose hotspot is on. */
    @Implements(WifiManager.class)
    public static class HotspotOn extends ShadowWifiManager {
        /**
         * Overrides only isWifiApEnabled, and the rest of ShadowWifiManager's behaviour stays as
         * it is.
         */
        @Implementation
        protected boolean isWifiApEnabled() {
            return true;
        }
    }

    @Test
    @Config(shadows = HotspotOn.class)
    public void switchIsRefusedWhileAHotspotIsOn() {
        FreeWifiActivity activity = start();

        activity.wifiSwitch.performClick();
        idleFrames();

        assertFalse(activity.wifiSwitch.isChecked());
        assertFalse(wifi.isWifiEnabled());
        assertEquals(activity.getString(R.string.v5_cannot_turn_on_hotspot_tip), ShadowToast.getTextOfLatestToast());
    }
}
