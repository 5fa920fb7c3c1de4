/*
 * Turns the screen on twice with a Wi-Fi network in range whose password the local test server
 * holds. The first screen-on must query the server once and post notification 11. After that
 * notification is cancelled, a second screen-on within the hour must neither query again nor post
 * anything.
 */
package com.opera.max.wifi;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static com.opera.max.ui.v5.FreeWifiMainFragmentTest.idleUntil;
import static com.opera.max.ui.v5.FreeWifiMainFragmentTest.scanResult;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The free Wi-Fi notification: the watch the application starts, on by default. */
@RunWith(RobolectricTestRunner.class)
public class FreeWifiNotificationTest {
    @Test
    public void screenOnQueriesAtMostHourlyAndNotifiesOfFreeWifi() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The device is given Wi-Fi, a SIM operator and one WPA2 network in its scan results, and
        // that network's BSSID is the one shared with the server below.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI, true);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(Collections.singletonList(
                scanResult("Cafe", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]")));
        final NotificationManager notifications =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // try-with-resources stops the server when the test ends, including when an assertion
        // fails.
        try (WifiTestServer server = new WifiTestServer()) {
            server.share("02:00:00:00:00:01", "Cafe", "cafe-pass");
            context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            // idleUntil, from FreeWifiMainFragmentTest, waits until notification 11 has been
            // posted.
            idleUntil(() -> shadowOf(notifications).getNotification(11) != null);
            assertEquals(1, server.queries.size());

            // Within the hour the screen turning on again neither scans nor queries.
            notifications.cancelAll();
            context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            // Nothing is expected to appear, so there is no event to wait for; the test sleeps
            // briefly and drains the main looper before checking that nothing happened.
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
            assertEquals(1, server.queries.size());
            // The count is zero after cancelAll, so any notification found here would have come
            // from the second screen-on.
            assertEquals(0, shadowOf(notifications).size());
        }
    }
}
