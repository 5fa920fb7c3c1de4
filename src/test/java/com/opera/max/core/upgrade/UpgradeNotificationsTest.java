/*
 * Drives the upgrade notification (id 13) and checks its text in three cases. A download ending in
 * failure shows the failure string, and one ending in success offers the install with the update's
 * version as the title. A menu check answered with no update shows the app's label. Downloads are
 * ended by setting the shadow DownloadManager request's status and broadcasting
 * ACTION_DOWNLOAD_COMPLETE, and the check is answered by a local HTTP server.
 */
package com.opera.max.core.upgrade;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.opera.max.R;
import com.opera.max.ui.NotificationTexts;
import com.opera.max.ui.v5.MainActivity;
import com.opera.max.ui.v5.MenuItem2;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The upgrade's later notifications: up to date after a check, install or failure when the download ends. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeNotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the notification posted with id 13 from the shadow NotificationManager; the polling
     * loop below relies on it being null until one is posted.
     */
    private Notification upgradeNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(13);
    }

    /** Starts the update's download and ends it with the given DownloadManager status. */
    private void downloadEnding(int status) {
        UpgradeManager.getInstance().setUpgradeUrl("http://update.example/app.apk");
        UpdateManager.getInstance().startUpdate(true, new UpdateProfileEntity("Version 2", "Faster saving", "", true));
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id of the enqueued download is read from the "upgrade" preferences under
        // "download_id", with -1 when absent.
        long id = app.getSharedPreferences("upgrade", Context.MODE_PRIVATE).getLong("download_id", -1L);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
        // Sets the status the download reports before the completion broadcast is sent.
        request.setStatus(status);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Runs the broadcast's receiver and anything it posts, so the notification is in place for
        // the asserts.
        ShadowLooper.idleMainLooper();
    }

    /** One test: UpgradeManager keeps the first test's context (the app is made once per process). */
    @Test
    public void failedDownloadShowsTheFailureAndAFinishedOneOffersTheInstall() {
        // On failure, the percentage view of the notification's layout carries the upgrade-failed
        // string.
        downloadEnding(DownloadManager.STATUS_FAILED);
        assertEquals(app.getString(R.string.DREAM_upgrade_fail_318),
                NotificationTexts.text(app, upgradeNotification(), R.id.upgrade_percentage));

        // The same flow again, now successful: the title is the profile's version name and the
        // install action is visible.
        downloadEnding(DownloadManager.STATUS_SUCCESSFUL);
        Notification install = upgradeNotification();
        assertEquals("Version 2", NotificationTexts.text(app, install, R.id.upgrade_notification_title));
        assertEquals(View.VISIBLE, NotificationTexts.view(app, install).findViewById(R.id.upgrade_action).getVisibility());
    }

    @Test
    public void checkFromTheMenuTellsUpToDate() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/check", exchange -> {
            // The check's answer says no update is available.
            byte[] body = "{\"update\":false}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            UpdateManager.setBaseUrl("http://localhost:" + server.getAddress().getPort());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.onItemSelected(new MenuItem2(R.id.tab_more_check_update, "", null, "update"));
            // The server answers on its own thread, so each round sleeps 25 ms and then drains the
            // looper; after 200 rounds, about five seconds, the assert below fails.
            for (int i = 0; i < 200 && upgradeNotification() == null; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            assertNotNull(upgradeNotification());
            // An up-to-date result titles the notification with the app's label.
            assertEquals(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString(),
                    NotificationTexts.text(app, upgradeNotification(), R.id.upgrade_notification_title));
        } finally {
            // Stops at once, even when an assert has failed.
            server.stop(0);
        }
    }
}
