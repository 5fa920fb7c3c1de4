/*
 * Exercises the traffic sale screen against a local HTTP server that answers a package query and
 * an order request. setUp starts the server and points the sale URL base at it, and tearDown stops
 * it, so every test runs against a fresh server. The handlers store the query string and order
 * body in volatile fields, which the test thread checks after polling the looper with waitFor.
 * Screens are opened through the start method's intent. One test also registers a fake contacts
 * provider and recreates the activity to check that the contact chooser survives a configuration
 * change.
 */
package com.opera.max.ui.v6.trafficsell;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.trafficsell.SellUrls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sale screen lists the local sale server's packages for a typed number, rejects a number
 * that is not a mobile number, ends a purchase unpaid, opens its FAQ, and takes a number chosen from
 * a picked contact's numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class SellMainActivityTest {
    /**
     * A new server per test, since JUnit builds a new instance for every test method.
     */
    private HttpServer server;
    /**
     * Written by the server's handler thread and read by the test thread, hence volatile; it stays
     * null when no package query arrives.
     */
    private volatile String askedFor;
    private volatile String orderBody;

    @Before
    public void setUp() throws IOException {
        // Port 0 asks the system for any free port; the chosen one goes into the base URL below.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/api/packages", exchange -> {
            askedFor = exchange.getRequestURI().getQuery();
            // The operator label is expected to be prefix plus number, "Mobile " + "13800000000".
            // The second product has no original_price, so the parser must accept a missing field.
            answer(exchange, "{\"prefix\":\"Mobile \",\"number\":\"13800000000\",\"products\":["
                    + "{\"id\":\"p1\",\"name\":\"100M\",\"price\":5,\"original_price\":6},"
                    + "{\"id\":\"p2\",\"name\":\"500M\",\"price\":20}]}");
        });
        server.createContext("/api/order", exchange -> {
            orderBody = new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8);
            answer(exchange, "{\"order_id\":\"o1\",\"product_id\":\"p1\"}");
        });
        server.start();
        // The base URL already contains "/api", so the screen's requests must land on the
        // "/api/packages" and "/api/order" contexts registered above.
        SellUrls.setBaseUrl("http://localhost:" + server.getAddress().getPort() + "/api");
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, freeing the port.
        server.stop(0);
    }

    @Test
    public void typedNumberListsTheServersPackages() throws Exception {
        Activity sale = open();
        type(sale, "13800000000");
        GridView grid = sale.findViewById(R.id.v5_sell_product_grid);
        // Setting the text alone triggers the query, with no editor action; waiting for both
        // products and a visible grid covers the network round trip.
        waitFor(() -> grid.getAdapter().getCount() == 2 && grid.getVisibility() == View.VISIBLE);

        // The number goes to the server as the only query parameter.
        assertEquals("number=13800000000", askedFor);
        assertEquals("Mobile 13800000000",
                ((TextView) sale.findViewById(R.id.v5_sell_operator)).getText().toString());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("100M", ((TextView) first.findViewById(R.id.v5_sell_product_package_name))
                .getText().toString());
        // The shown price is the price field with a yuan sign; the original price is not used
        // here.
        assertEquals("¥5", ((TextView) first.findViewById(R.id.v5_sell_product_discount_price))
                .getText().toString());
    }

    @Test
    public void invalidNumberIsRejectedWithoutAsking() {
        Activity sale = open();
        // Seven digits is too short to be a mobile number, so the screen must refuse it.
        EditText input = type(sale, "1380000");
        // The done action is sent explicitly, which makes the screen check the number and show its
        // message.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ShadowLooper.idleMainLooper();

        TextView operator = sale.findViewById(R.id.v5_sell_operator);
        assertEquals(View.VISIBLE, operator.getVisibility());
        assertEquals(sale.getString(R.string.v5_sell_not_support_this_number),
                operator.getText().toString());
        // Proves the check happens on the device: the server saw no package query at all.
        assertNull(askedFor);
    }

    @Test
    public void purchaseOfAPackageEndsUnpaid() throws Exception {
        Activity sale = open();
        type(sale, "13800000000");
        GridView grid = sale.findViewById(R.id.v5_sell_product_grid);
        waitFor(() -> grid.getAdapter().getCount() == 2 && grid.getVisibility() == View.VISIBLE);

        // Clicking the first product, p1, starts an order; the unpaid toast is the end point the
        // test waits for.
        grid.getAdapter().getView(0, null, grid).performClick();
        String unpaid = sale.getString(R.string.v5_sell_pay_not_paid);
        waitFor(() -> unpaid.equals(ShadowToast.getTextOfLatestToast()));
        // The order body is JSON holding the typed phone and the chosen product id; the body is
        // the message if either is missing.
        assertTrue(orderBody, orderBody.contains("\"phone\":\"13800000000\""));
        assertTrue(orderBody, orderBody.contains("\"product_id\":\"p1\""));
    }

    @Test
    public void faqShowsTheSaleQuestions() {
        Activity sale = open();
        sale.findViewById(R.id.v5_sell_faq).performClick();
        Intent intent = shadowOf(sale).getNextStartedActivity();
        assertEquals(SellFaqActivity.class.getName(), intent.getComponent().getClassName());

        Activity faq = Robolectric.buildActivity(SellFaqActivity.class, intent).setup().get();
        String text = ((TextView) faq.findViewById(R.id.v5_sell_faq)).getText().toString();
        assertTrue(text, text.startsWith("To buy a package"));
    }

    @Test
    public void contactsNumberIsChosenAfterTheScreenTurns() {
        // Routes contact queries to the fake provider below, so picking a contact needs no real
        // contacts database.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SellMainActivity.start(caller);
        ActivityController<SellMainActivity> controller = Robolectric.buildActivity(
                SellMainActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        // Request code 1 with a contact URI ending in id 7 stands in for the contact picker's
        // answer.
        controller.get().onActivityResult(1, Activity.RESULT_OK, new Intent().setData(
                Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        ShadowLooper.idleMainLooper();

        // Recreating after the pick checks that the chooser dialog is restored by the fragment
        // manager rather than lost with the old activity.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        // The dialog is looked up by the tag built from its class name.
        DialogFragment chooser = (DialogFragment) controller.get().getFragmentManager()
                .findFragmentByTag(ContactChooser.Dialog.class.getName());
        ((AlertDialog) chooser.getDialog()).getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        // Item 1 is "139-0000-0000"; the field must hold it with the dashes removed.
        assertEquals("13900000000", ((TextView) controller.get().findViewById(
                R.id.sell_phone_input)).getText().toString());
    }

    /** One contact, Ann, with two numbers. */
    private static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String order) {
            // Columns follow the caller's projection; MatrixCursor rejects a row whose length
            // differs from it, so the rows below assume one column for phones and two otherwise.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The phone table gets two numbers, one with spaces and one with dashes, so number
            // cleanup is exercised.
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                cursor.addRow(new Object[] { "138 0000 0000" });
                cursor.addRow(new Object[] { "139-0000-0000" });
            } else {
                // Every other URI, such as the picked contact itself, gets the single contact row:
                // id 7 and a name.
                cursor.addRow(new Object[] { "7", "Ann" });
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the sale screen from another screen, the way its start method does. */
    private static Activity open() {
        // A plain activity serves as caller, and the sale screen is built from the exact intent it
        // started.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SellMainActivity.start(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Activity sale = Robolectric.buildActivity(SellMainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return sale;
    }

    private static EditText type(Activity sale, String number) {
        EditText input = sale.findViewById(R.id.sell_phone_input);
        input.setText(number);
        // Idling lets text watchers and anything they post run before the caller continues.
        ShadowLooper.idleMainLooper();
        return input;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses real time, 10 s, because the server answers on its own thread.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // Checked only while the condition is still false, so a condition that holds at the
            // last moment still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        // The length is the UTF-8 byte count, not the character count, so a non-ASCII body would
        // still be sent whole.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
