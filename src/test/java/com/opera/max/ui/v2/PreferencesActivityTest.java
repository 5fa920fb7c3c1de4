/*
 * Drives the v2 settings screen through its preference list the way a user taps rows. start builds
 * the activity and returns its main preferences fragment. tap finds a preference's row in the list
 * adapter and clicks it. One test presets each setting, taps the switches and reads the stored
 * values back. The other points the update checker at a local HTTP server and waits until a
 * version tap has sent a request there.
 */
package com.opera.max.ui.v2;

import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.opera.max.core.AppSettings;
import com.opera.max.core.CoreConfig;
import com.opera.max.core.upgrade.UpdateManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The v2 settings screen: its switches store their settings and a tap on the version checks for updates. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {
    /**
     * The fragment is found by the tag equal to its class's simple name, so that tag must match
     * how the activity adds it.
     */
    private static PreferenceFragment start() {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return (PreferenceFragment) activity.getFragmentManager()
                .findFragmentByTag(PreferencesActivity.MainPreferencesFragment.class.getSimpleName());
    }

    /** Taps the preference's row in the list, as the user does. */
    private static void tap(PreferenceFragment fragment, String key) {
        // Rows are matched by identity against the preference object, so the key must exist on
        // this fragment. If no row holds that preference, the test fails with an error naming the
        // key.
        Preference preference = fragment.findPreference(key);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                // A null view is passed because only the position and id matter for the list's
                // item click, which the fragment's preference handling receives.
                list.performItemClick(null, i, adapter.getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row for " + key);
    }

    @Test
    public void switchesStoreTheirSettings() {
        // The two settings are set to known opposite states first, so each tap is seen to flip
        // them: on goes to off, and off goes to on.
        AppSettings.getInstance().setNotificationEnabled(true);
        CoreConfig.getInstance().setLockscreenNotifyEnabled(false);
        PreferenceFragment fragment = start();

        tap(fragment, "v2_pref_persistent_notification");
        assertFalse(AppSettings.getInstance().isNotificationEnabled());
        tap(fragment, "v6_pref_show_locksreen_notification");
        assertTrue(CoreConfig.getInstance().isLockscreenNotifyEnabled());
        tap(fragment, "v2_pref_background_usage_alerts");
        assertFalse(PromoEligibility.isBgAlertEnabled(fragment.getActivity()));
    }

    @Test
    public void versionTapAsksTheUpdateServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below from the server
        // address. A backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        final String[] query = new String[1];
        // The handler records the request's query string and answers with a body saying there is
        // no update, so the check ends without further steps.
        server.createContext("/check", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            byte[] body = "{\"update\":false}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The update base URL is set before the screen starts, so the version tap goes to the
            // local server.
            UpdateManager.setBaseUrl("http://localhost:" + server.getAddress().getPort());
            PreferenceFragment fragment = start();
            tap(fragment, "v2_pref_about_version");
            // The request is sent outside the main looper, so this waits up to 200 × 25 ms, about
            // five seconds, idling the looper each time.
            for (int i = 0; i < 200 && query[0] == null; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            // Searching for '=' from index 8 skips the one after the package key at index 7 and
            // finds the one ending the version key. For example,
            // "package=com.opera.max&version=12" cuts at index 30, leaving the prefix without the
            // version's value.
            assertEquals("package=com.opera.max&version=", query[0].substring(0, query[0].indexOf('=', 8) + 1));
        } finally {
            server.stop(0);
        }
    }
}
