/*
 * Runs the API-based plan query against a local server that answers an order check and a usage
 * request. The test sets the SIM operator code and calls selectQueryType. It then checks that
 * CtQueryProvider became the current query, and polls until the data slot has an update time
 * before checking the quota. The two static helpers are shared with CtQueryFallbackTest.
 */
package com.opera.max.traffic_package.ct;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.opera.max.core.sim.SimManager;
import com.opera.max.core.traffic_package.TrafficQuota;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.traffic_package.PackageQueryHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * China Telecom's query API against a local server: with a China Telecom SIM the helper picks
 * the API query, the phone's API order is found, and the usage it answers becomes the plan.
 */
@RunWith(RobolectricTestRunner.class)
public class CtPackageQueryTest {
    /**
     * Registers a handler that answers every request on the path with status 200 and the same JSON
     * body.
     */
    public static void answer(HttpServer server, String path, final String json) {
        server.createContext(path, exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /**
     * Sets the SIM operator code on the shadow TelephonyManager, which is what selectQueryType
     * reads the SIM's operator from.
     */
    public static void useChinaTelecomSim() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46003");
    }

    @Test
    public void anOrderedPhonesUsageBecomesThePlan() throws Exception {
        // The order-check answer echoes a key made of this app's package name plus ".1".
        String key = RuntimeEnvironment.getApplication().getPackageName() + ".1";
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        answer(server, "/order/check", "{\"ordered\":true,\"key\":\"" + key
                + "\",\"token\":\"t1\",\"province\":\"js\"}");
        // The usage answer gives 1048576 total, 262144 used and 786432 left. The quota is expected
        // to take the total and the left figure as its total and remaining.
        answer(server, "/usage", "{\"total\":1048576,\"used\":262144,\"left\":786432}");
        server.start();
        try {
            // The base URL must be set before selectQueryType, since the selected query may start
            // its requests right away.
            CtUrls.setBaseUrl("http://localhost:" + server.getAddress().getPort());
            useChinaTelecomSim();

            PackageQueryHelper.selectQueryType();

            assertSame(CtQueryProvider.getInstance(), PackageQueryHelper.currentQuery);
            TrafficPackageManager.Slot slot = TrafficPackageManager.getInstance()
                    .forSlot(SimManager.getInstance().getDataSlotId());
            // An update time below zero counts as not yet updated. The loop polls up to 200 times
            // with 25 ms sleeps, about five seconds.
            for (int i = 0; i < 200 && slot.getUpdateTime() < 0; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            TrafficQuota quota = slot.getCurrentPackage().getQuota();
            assertEquals(1048576, quota.total);
            assertEquals(786432, quota.remaining);
        } finally {
            server.stop(0);
        }
    }
}
