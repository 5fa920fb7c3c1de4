/*
 * Runs the app against a local HTTP server that serves notification rule lists. It checks that two
 * fetched rules post their notifications, that tapping each one opens the expected page, and that
 * dismissing the first one reports its event on the event bus. The server answers two config paths
 * with a login rule and a new-app rule, and answers every other path with an empty JSON array.
 * Because the fetch goes over a real socket, the test alternates short real sleeps with main
 * looper idles until both notifications show up.
 */
package com.opera.max.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.opera.max.R;
import com.opera.max.core.util.EventBus;
import com.opera.max.ui.NotificationTexts;
import com.opera.max.ui.PageId;
import com.opera.max.web.InstalledApps;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The server-configured notification rules: fetched by the engine, fired only inside their window. */
@RunWith(RobolectricTestRunner.class)
public class UsageStatsTest {
    /**
     * The Robolectric application whose package manager, notification manager and started
     * activities the test inspects.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** "HH:mm:ss" of now moved by the given minutes, kept within today. */
    static String timeOfDay(int minutes) {
        Calendar time = Calendar.getInstance();
        // The day of the year is kept so the code can tell whether the shift crossed midnight.
        int day = time.get(Calendar.DAY_OF_YEAR);
        time.add(Calendar.MINUTE, minutes);
        // If the shift crossed midnight, it is undone and the hour and minute are clamped to 00:00
        // or 23:59 while the seconds stay. For example, at 00:00:30 an offset of -1 would land on
        // yesterday, so the result is 00:00:30.
        if (time.get(Calendar.DAY_OF_YEAR) != day) {
            time.add(Calendar.MINUTE, -minutes);
            time.set(Calendar.HOUR_OF_DAY, minutes < 0 ? 0 : 23);
            time.set(Calendar.MINUTE, minutes < 0 ? 0 : 59);
        }
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(time.getTime());
    }

    /**
     * Builds one rule object for event 207 with time checking on, the given time and an accuracy
     * of 600. The test passes a time one minute before now.
     */
    static String loginRule(String time) {
        return "{\"event_id\":207,\"on_off\":true,\"priority\":0,\"time_status\":true,\"time\":\"" + time
                + "\",\"accuracy\":600}";
    }

    @Test
    public void fetchedRulesShowTheirNotificationsInsideTheirWindows() throws Exception {
        // The two response bodies are built before the server starts: a list with one login rule
        // timed a minute ago, and an immediate rule for event 102 with value_1 set to 24.
        final byte[] tempConfig = ("[" + loginRule(timeOfDay(-1)) + "]").getBytes(StandardCharsets.UTF_8);
        final byte[] immediateConfig = "[{\"event_id\":102,\"on_off\":true,\"priority\":0,\"value_1\":24}]"
                .getBytes(StandardCharsets.UTF_8);
        // Installs an app whose first install time is now, so the new-app notification (id 16) has
        // an app to name. The test expects its label "Reader" in that notification's title.
        InstalledApps.install("org.example.reader", 10160, "Reader");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("org.example.reader").firstInstallTime =
                System.currentTimeMillis();
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/MaxTemp/config.json") ? tempConfig
                    : path.equals("/MaxImme/config.json") ? immediateConfig : "[]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // The config URLs must point at the local server before anything fetches, or the rules
            // would come from elsewhere.
            ConfigUrls.setBaseUrl("http://localhost:" + server.getAddress().getPort());
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Advances the main looper's clock by six seconds, which runs work that is posted with
            // delays up to that.
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            Notification notification = null;
            Notification newApp = null;
            // Polls up to 200 times with 50 ms sleeps, about ten seconds, and stops as soon as
            // both notification ids 15 and 16 are present.
            for (int i = 0; i < 200 && (notification == null || newApp == null); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                notification = shadowOf(nm).getNotification(15);
                newApp = shadowOf(nm).getNotification(16);
            }
            assertNotNull(notification);
            assertEquals(app.getString(R.string.DREAM_notification_text_15),
                    NotificationTexts.text(app, notification, R.id.notification_title));
            // Sending the content intent starts an activity, and its EXTRA_SHOW_FRAGMENT extra
            // names the page that opens.
            notification.contentIntent.send();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(PageId.UserCenter.name(), opened.getStringExtra("EXTRA_SHOW_FRAGMENT"));

            assertNotNull(newApp);
            assertEquals(app.getString(R.string.DREAM_notification_slider_text_155_4, "Reader"),
                    NotificationTexts.text(app, newApp, R.id.notification_title));
            newApp.contentIntent.send();
            assertEquals(PageId.EnableSaving.name(),
                    shadowOf(app).getNextStartedActivity().getStringExtra("EXTRA_SHOW_FRAGMENT"));

            // Dismissing the first lets its rule be checked again.
            final BarNotificationEvent[] dismissed = new BarNotificationEvent[1];
            // The subscriber is registered before the delete intent is sent, so the event posted
            // on dismissal is caught. The event is delivered on the main thread.
            EventBus.register(new Object() {
                public void onEventMainThread(BarNotificationEvent event) {
                    dismissed[0] = event;
                }
            });
            // Sending the delete intent of notification 15 and idling the looper delivers the
            // event, which must carry the temporary login event id.
            notification.deleteIntent.send();
            ShadowLooper.idleMainLooper();
            assertEquals(NotificationEventId.TEMP_NOTIFICATION_LOGIN, dismissed[0].eventId);
        } finally {
            // The server is stopped even when an assertion fails, so its port and thread don't
            // outlive the test.
            server.stop(0);
        }
    }
}
