/*
 * Robolectric test of the free Wi-Fi list, plus static helpers that FreeWifiInputDialogTest also
 * uses. The device sees two WPA2 networks, and the test server holds a password only for Cafe. The
 * test opens the activity and pulls the list down to query passwords. It then taps Cafe to get a
 * configuration carrying the shared password, broadcasts a joined connection, and checks the
 * status report the server receives and the toast. Work finishes on other threads and lands
 * through the paused main looper, so every wait goes through idleUntil.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.opera.max.R;
import com.opera.max.wifi.ScanEntry;
import com.opera.max.wifi.WifiTestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The free Wi-Fi list: scan, password query, connect. */
@RunWith(RobolectricTestRunner.class)
public class FreeWifiMainFragmentTest {
    /**
     * Set in setUp; the test reads configured networks from it after the tap.
     */
    private WifiManager wifi;
    /**
     * New for each test, with the Cafe password shared in setUp.
     */
    private WifiTestServer server;

    /**
     * Signal level and frequency are fixed, so scan results built here differ only in SSID, BSSID
     * and capabilities.
     */
    public static ScanResult scanResult(String ssid, String bssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        result.level = -50;
        result.frequency = 2412;
        return result;
    }

    /** Runs the main looper through frames until the condition holds (requests run on threads). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds: each sleeps 10 ms so background threads can progress, then advances
        // the looper 20 ms so their posted results are delivered. That gives up after about 5 s of
        // wall time and 10 s of looper time.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // Checked once more after the loop, so a timeout fails the test instead of letting it
        // carry on.
        assertTrue(condition.getAsBoolean());
    }

    /** The broadcast the system sends once Wi-Fi has joined a network. */
    static void connected(Context context, WifiManager wifi, String ssid) {
        // The SSID bytes are given unquoted; the same WifiInfo goes both into the manager and into
        // the broadcast.
        WifiInfo info = new WifiInfo.Builder().setSsid(ssid.getBytes(StandardCharsets.UTF_8)).build();
        // Code that reads getConnectionInfo after the broadcast then sees the same SSID.
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The active network is set so connectivity checks agree with the broadcast that follows.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The broadcast carries both the network and the Wi-Fi extras, as the system's
        // network-state broadcast does.
        context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network)
                .putExtra(WifiManager.EXTRA_WIFI_INFO, info));
    }

    static FreeWifiMainFragment open() {
        // setup drives the activity through create, start and resume before the fragment is read.
        FreeWifiActivity activity = Robolectric.buildActivity(FreeWifiActivity.class).setup().get();
        // A 20 ms idle lets work posted during setup run, so the fragment is attached when it is
        // looked up.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return (FreeWifiMainFragment) activity.getFragmentManager().findFragmentById(1);
    }

    /** The names the list shows, in order. */
    static List<String> shownNames(FreeWifiMainFragment fragment) {
        // The entries sit in the ListView inside the pull-to-refresh wrapper, not in the wrapper
        // itself.
        ListView list = (ListView) fragment.mWifiListView.getRefreshableView();
        List<String> names = new ArrayList<>();
        // getItemAtPosition counts header views, so the loop starts after them; each remaining
        // item is expected to be a ScanEntry.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            names.add(((ScanEntry) list.getItemAtPosition(i)).ssid);
        }
        return names;
    }

    /** The name view of the named network's row, once the list has laid out its current entry. */
    static View row(FreeWifiMainFragment fragment, String ssid) {
        // Only children already laid out are searched, so this returns null until the list has
        // drawn the row.
        ListView list = (ListView) fragment.mWifiListView.getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The tagged view is taken to be the first child of each row.
            View name = row instanceof ViewGroup ? ((ViewGroup) row).getChildAt(0) : null;
            // Child index i shows adapter position first-visible-position + i; for example, with
            // first visible 1, child 0 is position 1.
            int position = list.getFirstVisiblePosition() + i;
            // The tag must be the very entry now at that position, so a recycled row still tagged
            // with an older entry for the same SSID is passed over.
            if (name != null && name.getTag() instanceof ScanEntry && ssid.equals(((ScanEntry) name.getTag()).ssid)
                    && name.getTag() == list.getItemAtPosition(position)) {
                return name;
            }
        }
        return null;
    }

    /** Taps the row of the named network. */
    static void tapRow(final FreeWifiMainFragment fragment, final String ssid) throws InterruptedException {
        // Waits until the row is laid out with the current entry.
        idleUntil(() -> row(fragment, ssid) != null);
        // The row is looked up again because the waiting lambda keeps no result.
        row(fragment, ssid).performClick();
    }

    /** Drags the list down from its top and lets go. */
    static void pullDown(View view) {
        // Every event shares down time t and is stamped 10 ms after the previous one.
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 10, moves through 100 to 500 and lifts there, a 490-pixel
        // downward drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    @Before
    public void setUp() throws Exception {
        // Same environment as FreeWifiInputDialogTest, with two networks instead of one.
        ShadowChoreographer.setPaused(true);
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI, true);
        wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(Arrays.asList(
                scanResult("Cafe", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]"),
                scanResult("Home", "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]")));
        server = new WifiTestServer();
        // Only Cafe has a shared password, so after the query only Cafe can be joined without
        // typing one.
        server.share("02:00:00:00:00:01", "Cafe", "cafe-pass");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void pullQueriesPasswordsAndTappingAQueriedNetworkConnectsIt() throws Exception {
        final FreeWifiMainFragment fragment = open();
        // Both scan results must reach the list before the pull, or the pull would query a partial
        // list.
        idleUntil(() -> shownNames(fragment).size() == 2);

        pullDown(fragment.mWifiListView);
        final ListView list = (ListView) fragment.mWifiListView.getRefreshableView();
        // The query runs on another thread, so the test polls until the first entry after the
        // headers, Cafe, is marked queried.
        idleUntil(() -> ((ScanEntry) list.getItemAtPosition(list.getHeaderViewsCount()))
                .passwordStatus.isQueried());
        assertEquals(Arrays.asList("Cafe", "Home"), shownNames(fragment));
        assertEquals(fragment.getString(R.string.v2_free_wifi_query_ok_message), ShadowToast.getTextOfLatestToast());

        // Cafe's password is known after the query, so the tap writes a configuration straight
        // away, and the next line can read it without waiting.
        tapRow(fragment, "Cafe");
        WifiConfiguration config = wifi.getConfiguredNetworks().get(0);
        // SSID and key are both stored in double quotes.
        assertEquals("\"Cafe\"", config.SSID);
        assertEquals("\"cafe-pass\"", config.preSharedKey);

        connected(fragment.getActivity(), wifi, "Cafe");
        // The status report is sent after the connection broadcast, off the main thread, so the
        // test waits for exactly one update.
        idleUntil(() -> server.updates.size() == 1);
        JSONObject status = server.updates.get(0);
        assertEquals(0, status.getInt("type"));
        assertEquals("Cafe", status.getJSONArray("list").getJSONObject(0).getString("ssid"));
        assertEquals(fragment.getString(R.string.free_wifi_noticemsg_connect_successful, "Cafe"),
                ShadowToast.getTextOfLatestToast());
    }
}
