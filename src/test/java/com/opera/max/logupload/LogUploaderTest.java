/*
 * Uploads a log through LogUploader to a local HTTP server and checks both sides. The request body
 * must be JSON carrying the device info and the log, and the activity must show the result dialog
 * with the success message. The server's handler keeps the path and body it received and answers
 * with status 0.
 */
package com.opera.max.logupload;

import android.app.Activity;
import android.app.DialogFragment;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Log upload: the device description and the log go to the upload server and the result is shown. */
@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {
    @Test
    public void uploadedLogShowsTheSuccessDialog() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Filled in by the server's handler thread: the request path, then the body.
        final String[] received = new String[2];
        server.createContext("/traffic/c1", exchange -> {
            received[0] = exchange.getRequestURI().getPath();
            try (InputStream in = exchange.getRequestBody()) {
                received[1] = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // A reply with status 0 is the case in which the success dialog is expected.
            byte[] body = "{\"status\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            LogUploadUrls.setBaseUrl("http://localhost:" + server.getAddress().getPort());
            // A plain activity hosts the dialog fragment.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            LogUploader.getInstance().upload(activity);
            DialogFragment result = null;
            // The server answers on its own thread, so each round sleeps 25 ms, drains the looper
            // and looks for the dialog's tag; 200 rounds allow about five seconds.
            for (int i = 0; i < 200 && result == null; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
                result = (DialogFragment) activity.getFragmentManager().findFragmentByTag("TestingLogUploaderDialog");
            }
            assertNotNull(result);
            JSONObject sent = new JSONObject(received[1]);
            // The device description is sent under deviceInfo with data_version "1.0", and the log
            // under boostLog.
            assertEquals("1.0", sent.getJSONObject("deviceInfo").getString("data_version"));
            assertTrue(sent.has("boostLog"));
            TextView message = (TextView) result.getView().findViewById(2131362002);
            assertTrue(message.getText().toString().startsWith("Upload test log successfully"));
        } finally {
            server.stop(0);
        }
    }
}
