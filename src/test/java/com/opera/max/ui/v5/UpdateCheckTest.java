/*
 * Checks the update menu item against a local HTTP server and against a device with no connection.
 * The first test starts a JDK HttpServer on a free port, points UpdateManager at it, selects the
 * menu item and polls for the prompt dialog. It then checks the query sent, the dialog's text, and
 * that OK posts a notification and enqueues one download. The second test removes the active
 * network and expects the offline message dialog instead.
 */
package com.opera.max.ui.v5;

import android.app.DialogFragment;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.upgrade.UpdateManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home menu's update check: the update server's answer in the update dialog, or the offline message. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about five seconds in all, because the check
     * answers off the main thread; returns null if no dialog with the tag appears.
     */
    private static DialogFragment waitForPrompt(MainActivity activity) throws InterruptedException {
        DialogFragment dialog = null;
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
            dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("PROMPT_DIALOG");
        }
        return dialog;
    }

    @Test
    public void availableUpdateShowsTheDialogAndOkStartsTheDownload() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The one-element array lets the handler, running on the server's thread, pass the
        // request's query back to the test.
        final String[] query = new String[1];
        server.createContext("/check", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            // The answer marks an optional update; the dialog is expected to show its description
            // field, not its title or content.
            byte[] body = ("{\"update\":true,\"title\":\"Version 2.0\",\"content\":\"Faster saving\","
                    + "\"description\":\"Saves more data on video\",\"optional\":true,"
                    + "\"url\":\"http://localhost/max-2.0.apk\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // Set before the activity starts so the check goes to the local server.
            UpdateManager.setBaseUrl("http://localhost:" + server.getAddress().getPort());
            MainActivity activity = start();

            activity.onItemSelected(new MenuItem2(R.id.tab_more_check_update, "", null, "upgrade"));
            DialogFragment dialog = waitForPrompt(activity);

            assertTrue(dialog instanceof UpdateDialog);
            // The query must carry this package's name followed by a version parameter.
            assertTrue(query[0].startsWith("package=com.opera.max&version="));
            assertEquals("Saves more data on video",
                    ((TextView) dialog.getView().findViewById(R.id.v5_update_dialog_content)).getText().toString());

            ((UpdateDialog) dialog).mOkBtn.performClick();
            ShadowLooper.idleMainLooper();
            NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // The upgrade notification (id 13) shows the download of the answer's package.
            assertNotNull(shadowOf(notifications).getNotification(13));
            DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // One request means OK queued the download of the answer's url exactly once.
            assertEquals(1, shadowOf(downloads).getRequestCount());
        } finally {
            // Stopping in finally with no delay frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void noNetworkShowsTheOfflineMessage() throws Exception {
        MainActivity activity = start();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the check is expected to answer offline instead of contacting
        // a server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // As on a device with Wi-Fi: its network is there, disconnected.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));

        activity.onItemSelected(new MenuItem2(R.id.tab_more_check_update, "", null, "upgrade"));
        DialogFragment dialog = waitForPrompt(activity);

        assertNotNull(dialog);
        assertTrue(dialog instanceof UpdateRelatedDialog);
        assertEquals(activity.getString(R.string.UPDATE_NETWORK_OFFLINE),
                ((TextView) dialog.getView().findViewById(R.id.v5_dialog_message)).getText().toString());
    }
}
