/*
 * Runs a fake query server on a local port, fakes the radio through the shadow SMS manager, and
 * drives the home screen's first plan card through a full query. setUp starts the server, points
 * the query URLs at it and clears the last recorded SMS; tearDown stops the server. Bodies are
 * encrypted with CryptoUtils under a key made from each request's "t" parameter, so read and
 * answer use the same key for a given request. replyToQuerySms reports the SMS send result and,
 * only on success, delivers the carrier's reply as an incoming SMS, which the app then sends to
 * the parse endpoint.
 */
package com.opera.max.ui.drarino;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;

import com.opera.max.R;
import com.opera.max.core.traffic_package.PackageUsageType;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.traffic_package.TrafficQuota;
import com.opera.max.core.traffic_package.sms.SmsSettings;
import com.opera.max.core.util.CryptoUtils;
import com.opera.max.custom_views.ProgressRing;
import com.opera.max.traffic_package.QueryUrls;
import com.opera.max.ui.v5.MainActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's data-plan card: its query button runs the SMS query against a local query server
 * (code → SMS to the carrier → the carrier's reply → server parse) and the rings show the plan.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageQueryCardTest {
    /**
     * The carrier's reply delivered by replyToQuerySms; the parse request must carry it unchanged
     * under "msg".
     */
    private static final String REPLY = "您本月国内流量已用512MB，剩余512MB";

    private HttpServer server;
    /**
     * Filled on the server's handler thread and read by the test, so the handler adds to it under
     * its lock.
     */
    private final List<JSONObject> parseRequests = new ArrayList<JSONObject>();
    /**
     * The code field of the parse answer; it is volatile so that a value set by the test is seen
     * on the server's thread.
     */
    private volatile int parseCode = 0;
    /**
     * Set by openCard; the tests read started activities from its shadow.
     */
    private MainActivity home;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The code endpoint serves the code CXLL and the number 10086, which replyToQuerySms later
        // expects the SMS to carry.
        server.createContext("/query/code", exchange -> {
            read(exchange);
            answer(exchange, "{\"sms_code\":\"CXLL\",\"number\":\"10086\",\"version\":1}");
        });
        // Each parse request is recorded, so tests can check what was sent and that a failed send
        // produced no parse request.
        server.createContext("/query/parse", exchange -> {
            JSONObject request = read(exchange);
            synchronized (parseRequests) {
                parseRequests.add(request);
            }
            // 524288 left out of 1048576 is what the ring shows as 512 MB: 524288 / 1024 = 512.
            answer(exchange, "{\"sms_code\":\"CXLL\",\"version\":1,\"uuid\":\"u1\",\"code\":"
                    + parseCode + ",\"res\":[{\"name\":\"国内流量\",\"issum\":true,"
                    + "\"total\":1048576,\"used\":524288,\"left\":524288}]}");
        });
        server.start();
        // The base URL includes the /query prefix that both contexts above are registered under.
        QueryUrls.setBaseUrl("http://localhost:" + server.getAddress().getPort() + "/query");
        // Clearing the last SMS makes the wait in replyToQuerySms look for this test's message
        // rather than one left from an earlier test.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void queryRoundTripShowsThePlanInTheRing() throws Exception {
        DrarinoPackageQueryView card = openCard();

        // Nothing set up yet: the query opens the SMS settings, where the user picks.
        card.findViewById(R.id.checkus_button).performClick();
        // The settings screen is built from the intent the card started, so its rows can be
        // tapped.
        Activity screen = Robolectric.buildActivity(DrarinoSmsSettingsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // These are the same three choices that aRadioFailureEndsTheQueryFailed writes directly
        // through SmsSettings.
        pick(screen, R.id.account_settings_item, "中国移动");
        pick(screen, R.id.provider_settings_item, "北京");
        pick(screen, R.id.code_settings_item, "CXLL");
        // Back leaves the settings screen; the card is then tapped again to run the actual query.
        screen.onBackPressed();

        card.findViewById(R.id.checkus_button).performClick();
        ShadowLooper.idleMainLooper();
        // The SMS has not been answered yet, so the card must still be in progress.
        assertEquals(PackageQueryState.IN_PROGRESS, card.getQueryState());

        replyToQuerySms(Activity.RESULT_OK);
        // The card reaches a finished state only after the parse round trip, so the state is
        // polled.
        waitFor(() -> card.getQueryState().isFinished());

        assertEquals(PackageQueryState.SUCCEEDED, card.getQueryState());
        assertEquals(REPLY, parseRequests.get(0).getString("msg"));
        TrafficQuota quota = TrafficPackageManager.getInstance().forSlot(0).getCurrentPackage()
                .getQuota(PackageUsageType.SUM);
        assertEquals(524288, quota.remaining);
        // The ring is a private field of the first pager page and is read by reflection; its title
        // and subtitle split the remaining 524288 into "512" and "MB".
        ProgressRing ring = (ProgressRing) field(card.mViewPager.pages.get(0), "mProgressRing");
        assertEquals("512", field(ring, "title"));
        assertEquals("MB", field(ring, "subtitle"));
    }

    @Test
    public void theRingTotalUsageAndOperatorTapsOpenTheirSettings() throws Exception {
        DrarinoPackageQueryView card = openCard();

        // Each tap is paired with the activity at the same index in opens, which it must start.
        View[] taps = {(View) field(card.mViewPager.pages.get(0), "mProgressRing"),
                card.findViewById(R.id.package_query_card_view_total_usage),
                card.findViewById(R.id.package_query_card_view_operator)};
        Class<?>[] opens = {PackageQueryTrafficSettingsActivity.class,
                PackageQueryTrafficSettingsActivity.class, DrarinoSmsSettingsActivity.class};
        for (int i = 0; i < taps.length; i++) {
            taps[i].performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            // A tap that starts nothing yields null and a readable assertion failure instead of a
            // NullPointerException.
            assertEquals(opens[i].getName(), opened == null ? null : opened.getComponent().getClassName());
        }
    }

    @Test
    public void aRadioFailureEndsTheQueryFailed() throws Exception {
        // Settings are written directly this time, so the first tap queries at once instead of
        // opening the settings screen.
        SmsSettings settings = TrafficPackageManager.getInstance()
                .getSettings(RuntimeEnvironment.getApplication());
        settings.setAccount("中国移动");
        settings.setProvider("北京");
        settings.setCode("CXLL");
        DrarinoPackageQueryView card = openCard();

        card.findViewById(R.id.checkus_button).performClick();
        // A no-service result fails the send, so no reply is delivered and the query must end
        // without any parse request.
        replyToQuerySms(SmsManager.RESULT_ERROR_NO_SERVICE);
        waitFor(() -> card.getQueryState().isFinished());

        assertEquals(PackageQueryState.FAILED, card.getQueryState());
        assertTrue(parseRequests.isEmpty());
    }

    /** Opens the home screen and gives its first SIM's plan card. */
    private DrarinoPackageQueryView openCard() {
        // Idling lets the fragment lay out its cards before queryViews is read.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return (DrarinoPackageQueryView) home.getSimSlotFragment().queryViews[0];
    }

    /** Taps the settings row and picks the item in the list it opens. */
    private static void pick(Activity screen, int row, String item) {
        screen.findViewById(row).performClick();
        // Executing pending transactions attaches the list dialog fragment before it is looked up
        // by its tag.
        screen.getFragmentManager().executePendingTransactions();
        ListView list = (ListView) screen.getFragmentManager().findFragmentByTag("dialog").getView()
                .findViewById(R.id.radio_list_dialog_00d8);
        int position = 0;
        // The loop has no bound, so an item that is absent runs past the adapter's last position.
        while (!item.equals(list.getAdapter().getItem(position))) {
            position++;
        }
        // performItemClick with a null view and the position as id fires the list's item listener.
        list.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Plays the radio: waits for the query SMS, reports its send and, when sent, the carrier's
     * answer.
     */
    private void replyToQuerySms(int sendResult) throws Exception {
        // Waits for the card's SMS, then checks that it goes to 10086 with the text CXLL, the
        // values the code endpoint served.
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        waitFor(() -> sms.getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        assertEquals("10086", sent.getDestinationAddress());
        assertEquals("CXLL", sent.getText());
        PendingIntent sentIntent = sent.getSentIntent();
        // The sent intent is replayed as an ordered broadcast whose result code is sendResult,
        // playing the radio's send report.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(
                shadowOf(sentIntent).getSavedIntent(), null, null, null, sendResult, null, null);
        ShadowLooper.idleMainLooper();
        // Only a successful send gets a reply; after a failed send the query must end on the send
        // result alone.
        if (sendResult == Activity.RESULT_OK) {
            // The reply arrives like a real incoming SMS: a received-SMS broadcast with one PDU in
            // "pdus" and the 3gpp format.
            Intent delivered = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                    .putExtra("pdus", new Object[] {deliverPdu("10086", REPLY)})
                    .putExtra("format", "3gpp");
            RuntimeEnvironment.getApplication().sendBroadcast(delivered);
        }
        // Idling again lets the receivers of the delivered SMS run before the caller starts
        // polling.
        ShadowLooper.idleMainLooper();
    }

    /** A GSM SMS-DELIVER PDU in UCS-2. */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        // The address length counts digits, not bytes: 5 for 10086.
        out.write(from.length());
        out.write(0x81);
        // Digits are packed two to a byte with each pair swapped, and an odd count is padded with
        // F: 10086 becomes 10086F and is written as 0x01, 0x80, 0xF6.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0x00);
        out.write(0x08);
        byte[] timestamp = {0x62, 0x21, 0x61, 0x01, 0x00, 0x00, 0x00};
        out.write(timestamp, 0, timestamp.length);
        // The length byte is the UTF-16BE byte count, twice the number of characters, so the text
        // must stay under 128 characters to fit in one byte.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        out.write(body.length);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    /**
     * Polls every 10 ms with a main-looper idle between checks, and fails with "timed out" after
     * 10 seconds.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Reads a private field by name; getDeclaredField sees only fields declared on the object's
     * own class, not inherited ones.
     */
    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** The query server's key is the app's key name with the request's "t" parameter. */
    private static String key(HttpExchange exchange) {
        // Takes everything after the first "t=" to the end of the query string, so with t=42 the
        // key ends in 42.
        String query = exchange.getRequestURI().getQuery();
        return "SIGN_KEY_PLACEHOLDER" + query.substring(query.indexOf("t=") + 2);
    }

    /**
     * Decrypts the body with the request's key and parses it; a JSON error is rethrown as an
     * IOException, the only checked exception a handler may throw.
     */
    private static JSONObject read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new JSONObject(CryptoUtils.decrypt(body, key(exchange)));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        // The answer is encrypted with the same request's key, and its exact byte length is sent
        // before the body.
        byte[] body = CryptoUtils.encrypt(json, key(exchange)).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
