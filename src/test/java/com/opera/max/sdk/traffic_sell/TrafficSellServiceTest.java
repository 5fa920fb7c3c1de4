/*
 * Starts a local sale server with a products endpoint and an order endpoint, and points SellUrls
 * at it before each test. The test gets the service binder straight from onBind, registers a
 * callback stub, asks for products, and then pays, first with a short phone number and then with a
 * full one. The activity started by the accepted payment is built as PayEntryActivity, and the
 * test waits for the callback's result. The callback and the server handler write volatile fields
 * from threads other than the test's, and waitFor polls them while idling the main looper.
 */
package com.opera.max.sdk.traffic_sell;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import com.opera.max.core.trafficsell.PayType;
import com.opera.max.core.trafficsell.SellUrls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A client bound to the sale service gets the products of the local sale server, and a purchase
 * through the pay entry ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficSellServiceTest {
    private HttpServer server;
    /**
     * Holds the last request body of the order endpoint, written on the server's handler thread.
     */
    private volatile String orderBody;

    /**
     * These fields hold the callback's results and are read by the test thread through waitFor.
     */
    private volatile ProductList products;
    private volatile int productsCode;
    private volatile int payCode;
    private volatile String payOrderId;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/api/products", exchange -> answer(exchange,
                "{\"title\":\"Packages\",\"summary\":\"s\",\"products\":[{\"id\":\"p1\","
                        + "\"name\":\"100MB\",\"price\":\"5\",\"size\":\"100MB\"}]}"));
        // Saves the order request body before answering, so the test can check which phone number
        // reached the server.
        server.createContext("/api/order", exchange -> {
            orderBody = new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8);
            answer(exchange, "{\"order_id\":\"o1\",\"product_id\":\"p1\"}");
        });
        server.start();
        // The base URL ends in /api, matching the /api/products and /api/order contexts above.
        SellUrls.setBaseUrl("http://localhost:" + server.getAddress().getPort() + "/api");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void boundClientGetsProductsAndAnUnpaidResult() throws Exception {
        // The binder comes straight from onBind, so calls on it run in-process on the calling
        // thread.
        IBinder service = Robolectric.buildService(TrafficSellService.class).create().get()
                .onBind(new Intent());
        // A local callback binder; its methods run on whichever thread the service calls them
        // from, which is why the fields it sets are volatile.
        TrafficSellCallback.Stub client = new TrafficSellCallback.Stub() {
            @Override
            public void onProductList(int resultCode, ProductList list) {
                productsCode = resultCode;
                products = list;
            }

            @Override
            public void onOrderHistory(int resultCode, HistoryOrderList list) {
            }

            @Override
            public void onResult(int resultCode, String orderId) {
                payCode = resultCode;
                payOrderId = orderId;
            }
        };
        // The stub is written as a strong binder, which is how the service receives the client's
        // callback.
        call(service, TrafficSellStub.TRANSACTION_registerCallback, client);
        call(service, TrafficSellStub.TRANSACTION_requestProducts);
        waitFor(() -> products != null);
        // The product list callback is expected with result code 1000 and the one product the
        // server lists.
        assertEquals(1000, productsCode);
        assertEquals("p1", products.products.get(0).id);

        // The 7-digit number is refused, so pay returns false; the 11-digit number below is
        // accepted and starts an activity.
        assertFalse(call(service, TrafficSellStub.TRANSACTION_pay, "1380000", PayType.PRIMARY,
                "p1"));
        assertTrue(call(service, TrafficSellStub.TRANSACTION_pay, "13800000000",
                PayType.PRIMARY, "p1"));
        // The accepted payment started an activity, and its intent is used to build
        // PayEntryActivity.
        Intent entry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<PayEntryActivity> payEntry =
                Robolectric.buildActivity(PayEntryActivity.class, entry).create();
        waitFor(() -> payOrderId != null);

        // The result arrives with code 2001 and the order id that the order endpoint answered. The
        // activity is expected to be finishing by then.
        assertEquals(2001, payCode);
        assertEquals("o1", payOrderId);
        // The order body is the assertion message, so a failure shows what was actually sent.
        assertTrue(orderBody, orderBody.contains("13800000000"));
        assertTrue(payEntry.get().isFinishing());
    }

    /** A client's call through the binder, packed as a client in another app packs it. */
    private static boolean call(IBinder service, int code, Object... args) throws Exception {
        // Each String argument is written as a string, and any other argument is cast to IBinder.
        // The result is true only if the reply holds a non-zero int after the exception header, so
        // a void method returns false.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(TrafficSellStub.DESCRIPTOR);
            for (Object arg : args) {
                if (arg instanceof String) {
                    data.writeString((String) arg);
                } else {
                    data.writeStrongBinder((IBinder) arg);
                }
            }
            service.transact(code, data, reply, 0);
            // Rewinds the reply so reading starts at the exception header that the service wrote
            // first.
            reply.setDataPosition(0);
            reply.readException();
            // Without the dataAvail check, readInt on an empty reply would read past the data.
            return reply.dataAvail() > 0 && reply.readInt() != 0;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to ten seconds with 10 ms sleeps, idling the main looper each round so
        // posted callbacks run. It fails with "timed out" once the deadline passes.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        // Sends the body's UTF-8 byte length as the content length with status 200, then writes
        // the body and closes the stream.
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
