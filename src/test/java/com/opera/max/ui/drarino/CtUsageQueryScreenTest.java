/*
 * Stands up a local HTTP server that answers each China Telecom endpoint with canned JSON, points
 * the carrier URLs at it, and drives the flow from the home screen's plan card through the usage
 * screen. The server is started and its base URL set before the home screen is built. It is
 * stopped in finally, so the port is released even when an assertion fails. Background work is
 * awaited with waitFor, which polls a condition while idling the main looper, rather than with
 * fixed sleeps.
 */
package com.opera.max.ui.drarino;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.traffic_package.PackageQueryHelper;
import com.opera.max.traffic_package.ct.CtPackageQueryTest;
import com.opera.max.traffic_package.ct.CtUrls;
import com.opera.max.ui.v5.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On a China Telecom phone the plan card's query button (themed in the default theme's green)
 * opens the China Telecom usage screen: the user consents to the ordering SMS, the order goes
 * through, and the usage shows and becomes the plan.
 */
@RunWith(RobolectricTestRunner.class)
public class CtUsageQueryScreenTest {
    @Test
    public void theCardOpensTheUsageScreenWhichOrdersAndShowsTheUsage() throws Exception {
        // The poll endpoint answers with this key, made from the running application's package
        // name with a ".1" suffix.
        String key = RuntimeEnvironment.getApplication().getPackageName() + ".1";
        // Port 0 lets the system choose a free port, which getAddress reads back below when the
        // base URL is set.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        CtPackageQueryTest.answer(server, "/order/check", "{\"ordered\":false}");
        CtPackageQueryTest.answer(server, "/order/supported", "{\"supported\":true}");
        // The SMS step answers with this number and content; the test later checks that the
        // ordering SMS went to 10001.
        CtPackageQueryTest.answer(server, "/verify/sms", "{\"number\":\"10001\",\"content\":\"KT\"}");
        CtPackageQueryTest.answer(server, "/verify/poll", "{\"verified\":true,\"key\":\"" + key
                + "\",\"token\":\"t1\",\"province\":\"js\"}");
        // The usage and package answers share these figures so that both report the same plan;
        // 786432 / 1024 = 768, the number the screen's remaining text shows in MB.
        String usage = "\"total\":1048576,\"used\":262144,\"left\":786432";
        CtPackageQueryTest.answer(server, "/usage", "{" + usage + "}");
        CtPackageQueryTest.answer(server, "/package", "{\"res\":[{\"name\":\"flow\",\"issum\":true,"
                + usage + "}]}");
        server.start();
        try {
            CtUrls.setBaseUrl("http://localhost:" + server.getAddress().getPort());
            // The China Telecom SIM is put in place first, so the query type selected next is
            // chosen for that SIM.
            CtPackageQueryTest.useChinaTelecomSim();
            PackageQueryHelper.selectQueryType();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Idling runs work that the home screen posted during setup before its views are read.
            ShadowLooper.idleMainLooper();

            // The first SIM slot's card; its query button must carry the default theme's green
            // before it is tapped.
            View queryButton = main.getSimSlotFragment().queryViews[0].findViewById(R.id.checkus_button);
            assertEquals(Color.rgb(0x07, 0xa8, 0x4d),
                    ((DrarinoPackageQueryViewButton) queryButton).getCurrentTextColor());
            queryButton.performClick();
            // The button starts the usage screen instead of querying in place; that intent is
            // built into a real activity so the screen's own setup runs.
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(CTUsageQueryActivity.class.getName(), opened.getComponent().getClassName());
            CTUsageQueryActivity screen = Robolectric.buildActivity(CTUsageQueryActivity.class, opened)
                    .setup().get();

            // The consent dialog may appear only after background work, so the test waits for it
            // before pressing the positive button.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
            // The SMS is awaited the same way before its destination is compared with the number
            // the server gave.
            waitFor(() -> sms.getLastSentTextMessageParams() != null);
            assertEquals("10001", sms.getLastSentTextMessageParams().getDestinationAddress());
            // There is no radio under Robolectric, so the send report is delivered here: the saved
            // sent intent is replayed as an ordered broadcast with RESULT_OK.
            PendingIntent sent = sms.getLastSentTextMessageParams().getSentIntent();
            RuntimeEnvironment.getApplication().sendOrderedBroadcast(shadowOf(sent).getSavedIntent(),
                    null, null, null, android.app.Activity.RESULT_OK, null, null);

            View finished = screen.findViewById(R.id.id_finish_image_view);
            // The finish image becoming visible marks the end of the flow; only then are the
            // remaining text and the stored plan read.
            waitFor(() -> finished.getVisibility() == View.VISIBLE);
            assertEquals("Left 768 MB",
                    ((TextView) screen.findViewById(R.id.id_remain_text)).getText().toString());
            // The usage became the slot's current plan, so its remaining quota equals the 786432
            // the server answered.
            assertEquals(786432, TrafficPackageManager.getInstance().forSlot(0).getCurrentPackage()
                    .getQuota().remaining);
        } finally {
            server.stop(0);
        }
    }

    /**
     * Polls the condition every 10 ms, idling the main looper between checks so that posted
     * callbacks run, and fails with "timed out" after 10 seconds. A condition that is already true
     * returns at once, before the deadline is checked.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
