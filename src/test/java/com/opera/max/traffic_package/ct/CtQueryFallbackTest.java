/*
 * Runs the API query against a server that reports no order and no support, waits until the
 * provider records an error, and checks that the error is NO_CAPABILITY_ERROR. It then calls
 * selectQueryType a second time and expects the SMS provider. The second selection is only checked
 * after the error is recorded, so it depends on the first query having failed.
 */
package com.opera.max.traffic_package.ct;

import com.opera.max.traffic_package.PackageQueryHelper;
import com.opera.max.traffic_package.sms.SmsQueryProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * A China Telecom phone that cannot order the query API ends the query with NO_CAPABILITY_ERROR,
 * and the helper's next choice is the SMS query.
 */
@RunWith(RobolectricTestRunner.class)
public class CtQueryFallbackTest {
    @Test
    public void aPhoneThatCannotOrderTheApiFallsBackToSms() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        CtPackageQueryTest.answer(server, "/order/check", "{\"ordered\":false}");
        CtPackageQueryTest.answer(server, "/order/supported", "{\"supported\":false}");
        server.start();
        try {
            CtUrls.setBaseUrl("http://localhost:" + server.getAddress().getPort());
            CtPackageQueryTest.useChinaTelecomSim();
            PackageQueryHelper.selectQueryType();
            CtQueryProvider ct = CtQueryProvider.getInstance();
            // Polls while the last error is still OK, up to 200 times with 25 ms sleeps.
            for (int i = 0; i < 200 && ct.getLastError().isOK(); i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(CTPackageQuery$CTQueryError.NO_CAPABILITY_ERROR, ct.getLastError());

            PackageQueryHelper.selectQueryType();

            assertSame(SmsQueryProvider.getInstance(), PackageQueryHelper.currentQuery);
        } finally {
            server.stop(0);
        }
    }
}
