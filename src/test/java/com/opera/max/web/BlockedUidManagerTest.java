/*
 * Blocks one app's background traffic for one network only, then builds a fresh BlockedUidManager
 * to check that the block was stored and reads back as that app's uid.
 */
package com.opera.max.web;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The background block list: kept per network and read back by a manager made afresh. */
@RunWith(RobolectricTestRunner.class)
public class BlockedUidManagerTest {
    @Test
    public void backgroundBlockOnMobileIsStoredAndReadBack() {
        AppInfo app = InstalledApps.install("org.example.sync", 10160, "Sync");

        // The app is blocked for the network that isBackgroundBlocked(true) asks about and not for
        // the other.
        app.setBackgroundBlocked(true, true);
        // Lets pending main-looper work run before the fresh manager reads the stored list.
        ShadowLooper.idleMainLooper();
        assertTrue(app.isBackgroundBlocked(true));
        assertFalse(app.isBackgroundBlocked(false));

        BlockedUidManager restarted = new BlockedUidManager(RuntimeEnvironment.getApplication(), false);
        assertTrue(restarted.isBackgroundTracked(10160));
        assertArrayEquals(new int[] { 10160 }, restarted.getBlockedUids());
    }
}
