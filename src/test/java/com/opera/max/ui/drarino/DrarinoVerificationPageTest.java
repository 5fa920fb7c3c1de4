/*
 * Inflates the verification page into a plain activity and submits it either to a local HTTP
 * server that always refuses the number or to a port with nothing listening. Submitting disables
 * the button and shows progress, and the button is enabled again when the request ends. The tests
 * therefore wait on the button's enabled state before reading the status text. Each test points
 * the accounts base URL at its own target before inflating the page.
 */
package com.opera.max.ui.drarino;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.usercenter.UserCenterUrls;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The verification form: the number goes to the accounts server and a refusal is shown. */
@RunWith(RobolectricTestRunner.class)
public class DrarinoVerificationPageTest {
    /**
     * A bare Activity supplies only the context and the inflater; the layout's root is expected to
     * be the page class, hence the cast.
     */
    private static DrarinoVerificationPage inflate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return (DrarinoVerificationPage) activity.getLayoutInflater().inflate(R.layout.drarino_verification_page, null);
    }

    /**
     * Polls up to 200 times, 25 ms apart (about 5 seconds), idling the main looper each round; it
     * returns quietly on timeout, so the callers' later assertions are what fail.
     */
    private static void waitUntilEnabled(View button) throws InterruptedException {
        for (int i = 0; i < 200 && !button.isEnabled(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void refusedNumberShowsTheErrorAndAllowsAnotherTry() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // A one-element array lets the handler, which runs on the server's thread, hand the
        // request body back to the test.
        final String[] sent = new String[1];
        server.createContext("/api/verify", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                sent[0] = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // This fixed body is the refusal answer; the page is expected to show its status error
            // text for it.
            byte[] body = "{\"status_code\":40001}".getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent, so the client receives a complete fixed-length
            // response.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            UserCenterUrls.setBaseUrl("http://localhost:" + server.getAddress().getPort());
            DrarinoVerificationPage page = inflate();
            ((EditText) page.findViewById(R.id.drarino_verification_number)).setText("123456");
            View submit = page.findViewById(R.id.drarino_verification_submit);

            submit.performClick();
            // These checks run right after the click with no idling, so the button is disabled and
            // the progress panel shown on the click itself.
            assertFalse(submit.isEnabled());
            assertEquals(View.VISIBLE, page.findViewById(R.id.drarino_progress_panel).getVisibility());

            waitUntilEnabled(submit);
            // The number is sent as a form body, exactly number=123456.
            assertEquals("number=123456", sent[0]);
            assertTrue(submit.isEnabled());
            assertEquals(View.VISIBLE, page.findViewById(R.id.drarino_warning_sign).getVisibility());
            assertEquals(page.getResources().getString(R.string.drarino_verificationpage_statuserror),
                    ((TextView) page.findViewById(R.id.drarino_verification_status_text)).getText().toString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void noAnswerShowsTheTimeout() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once gives a port that nothing listens on
        // afterwards.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        UserCenterUrls.setBaseUrl("http://localhost:" + port);
        DrarinoVerificationPage page = inflate();
        View submit = page.findViewById(R.id.drarino_verification_submit);

        submit.performClick();
        // No number is entered, and a failed connection is expected to show the timeout text
        // rather than the refusal text.
        waitUntilEnabled(submit);
        assertEquals(page.getResources().getString(R.string.drarino_verificationpage_statuserror_timeout),
                ((TextView) page.findViewById(R.id.drarino_verification_status_text)).getText().toString());
    }
}
