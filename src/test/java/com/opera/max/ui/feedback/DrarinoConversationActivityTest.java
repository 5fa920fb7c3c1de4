/*
 * Drives the feedback conversation screen and the background feedback sync against a local HTTP
 * server that stands in for the sync endpoint. Each sync request is parsed and recorded in
 * requests. The answer marks every posted reply id as sent and hands out devReply at most once as
 * a developer reply. Tests set devReply before the sync they expect to carry it. They then poll
 * with waitFor, which also runs the main looper, until the request count, the list size or the
 * notifications reach the expected state. The server is started before each test and stopped after
 * it.
 */
package com.opera.max.ui.feedback;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.ui.NotificationTexts;
import com.opera.max.ui.PageId;
import com.opera.max.ui.drarino.DrarinoStartActivity;
import com.sun.net.httpserver.HttpServer;
import com.umeng.fb.DrarinoFeedbackManager;
import com.umeng.fb.model.Conversation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback: messages go to the feedback server, its replies come back to the list and as a notification. */
@RunWith(RobolectricTestRunner.class)
public class DrarinoConversationActivityTest {
    private HttpServer server;
    /**
     * Written by the server's handler thread and read by the test thread, hence a copy-on-write
     * list; each entry is one parsed sync request body in arrival order.
     */
    private final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    /** The developer's reply the server hands out with its next answer, if any. */
    private volatile String devReply;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back to build the base URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Each answer carries two arrays. "sent" echoes the id of every reply in the request,
        // which lets the client treat them as delivered. "dev_replies" holds the pending developer
        // reply, if any.
        server.createContext("/feedback/sync", exchange -> {
            JSONObject answer = new JSONObject();
            try (InputStream in = exchange.getRequestBody()) {
                JSONObject request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                requests.add(request);
                JSONArray sent = new JSONArray();
                JSONArray replies = request.getJSONArray("replies");
                for (int i = 0; i < replies.length(); i++) {
                    sent.put(replies.getJSONObject(i).getString("id"));
                }
                JSONArray dev = new JSONArray();
                if (devReply != null) {
                    // The nanoTime suffix gives each developer reply a distinct id across tests
                    // and repeated syncs.
                    dev.put(new JSONObject().put("id", "dev-" + System.nanoTime()).put("content", devReply)
                            .put("time", System.currentTimeMillis()));
                    // Clearing here means only the first sync after devReply is set carries the
                    // reply; later syncs return an empty list.
                    devReply = null;
                }
                answer.put("sent", sent).put("dev_replies", dev);
            } catch (Exception e) {
                // The handler may only throw IOException, so JSON errors are wrapped; the test
                // then fails by timing out in waitFor rather than asserting on a bad body.
                throw new java.io.IOException(e);
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            // The exact body length is declared so the client reads a fixed-length response.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Points the shared default conversation at this test's server before any activity starts
        // a sync.
        conversation().setBaseUrl("http://localhost:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static Conversation conversation() {
        return DrarinoFeedbackManager.getInstance().getAgent().getDefaultConversation();
    }

    /**
     * Polls up to 200 times at 25 ms, so about 5 seconds. It idles the main looper each round so
     * callbacks posted by the sync thread run. The result is the condition's value after the last
     * try, so a timeout yields false for assertTrue to report.
     */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return condition.getAsBoolean();
    }

    private static DrarinoConversationActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrarinoConversationActivity.class);
        return Robolectric.buildActivity(DrarinoConversationActivity.class, intent).setup().get();
    }

    private static View row(DrarinoConversationActivity activity, int position) {
        // A null convertView makes the adapter build a fresh row, so each call reflects the
        // current item state rather than a recycled view.
        return activity.adapter.getView(position, null, activity.messageList);
    }

    @Test
    public void sentMessageIsPendingThenSentAndTheReplyShows() throws Exception {
        DrarinoConversationActivity activity = open();
        // Opening the screen triggers one sync on its own; waiting for it makes the send below the
        // second request.
        assertTrue(waitFor(() -> requests.size() == 1));
        // Set only after the opening sync, so the reply arrives with the sync that sends the
        // message.
        devReply = "Thanks, we are on it";

        ((EditText) activity.findViewById(R.id.drarino_message_input)).setText("  The app is slow  ");
        activity.findViewById(R.id.drarino_message_send_button).performClick();
        // The sent message is appended last, so its position is the count minus one.
        int mine = activity.adapter.getCount() - 1;
        // The input had leading and trailing spaces; the row shows the trimmed text.
        assertEquals("The app is slow",
                ((TextView) row(activity, mine).findViewById(R.id.drarino_reply_item_cus_content)).getText().toString());
        // The progress indicator marks the message as not yet confirmed by the server.
        assertEquals(View.VISIBLE, row(activity, mine).findViewById(R.id.drarino_reply_item_pb).getVisibility());

        // The count grows by one more, for the developer reply, only once the sync answer has been
        // applied.
        assertTrue(waitFor(() -> activity.adapter.getCount() == mine + 2));
        // Request 1 is the sync after the opening one, and its first reply is the trimmed message.
        assertEquals("The app is slow", requests.get(1).getJSONArray("replies").getJSONObject(0).getString("content"));
        // Once the server listed the id under "sent", the row's progress indicator is hidden.
        assertEquals(View.GONE, row(activity, mine).findViewById(R.id.drarino_reply_item_pb).getVisibility());
        assertEquals("Thanks, we are on it",
                ((TextView) row(activity, mine + 1).findViewById(R.id.drarino_reply_item_dev_content)).getText().toString());

        // The network coming back syncs again.
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        activity.onNetworkChanged(connected);
        // A third request shows that the connected-network callback starts a new sync.
        assertTrue(waitFor(() -> requests.size() == 3));
    }

    @Test
    public void backgroundSyncPostsTheDevelopersReply() throws Exception {
        devReply = "Fixed in the next version";
        // Syncs without any conversation screen open, so the developer reply must surface as a
        // notification.
        DrarinoFeedbackManager.getInstance().sync();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty()));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(NotificationTexts.text(RuntimeEnvironment.getApplication(), notification,
                R.id.notification_promotion_contents).contains("Fixed in the next version"));
        // The notification's content intent opens the start activity with the conversation page
        // named in an extra, rather than the conversation activity directly.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DrarinoStartActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(PageId.DrarinoConversationActivity.name(), open.getStringExtra("EXTRA_SHOW_FRAGMENT"));
    }

    @Test
    public void contactScreenSavesTheContactThatTheNextSyncCarries() throws Exception {
        DrarinoConversationActivity activity = open();
        // Waits for the opening sync so it does not land after the clear below.
        assertTrue(waitFor(() -> requests.size() == 1));
        activity.findViewById(R.id.v5_drarino_contact_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrarinoContactActivity.class.getName(), next.getComponent().getClassName());

        DrarinoContactActivity contact = Robolectric.buildActivity(DrarinoContactActivity.class, next).setup().get();
        ((EditText) contact.findViewById(R.id.drarino_contact_input)).setText("qq 12345");
        // The save button lives in the custom action bar, not in the content view, hence findView
        // on the bar.
        contact.getCustomActionBar().findView(R.id.drarino_contact_save_btn).performClick();
        assertTrue(contact.isFinishing());
        // Saving stores the contact in the feedback manager and closes the contact screen.
        assertEquals("qq 12345", DrarinoFeedbackManager.getInstance().getContactInfo());

        // Clearing makes index 0 the first sync after the contact was saved.
        requests.clear();
        activity.onNetworkChanged(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(waitFor(() -> !requests.isEmpty()));
        // The contact is sent as a JSON object whose "plain" field holds the text as typed.
        assertEquals("qq 12345", requests.get(0).getJSONObject("contact").getString("plain"));
    }
}
