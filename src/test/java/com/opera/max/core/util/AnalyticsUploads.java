/*
 * Runs an action while the analytics tracker's base URL points at a local HTTP server, then
 * returns the first upload body received, Base64-decoded as UTF-8 text. The server's handler
 * thread puts each request body in a queue. The test thread polls that queue while advancing the
 * main looper's clock, so time-based uploads come due.
 */
package com.opera.max.core.util;

import android.Manifest;
import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.talrezo.analytics.core.SharedPrefs;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The analytics tracker's upload, received by a local server, with statistics at their default. */
public final class AnalyticsUploads {
    private AnalyticsUploads() {
    }

    /** Runs the action and returns the decoded report of the first upload that follows. */
    public static String reportAfter(Runnable action) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Shared by the server's handler thread, which adds to it, and the calling thread, which
        // polls it.
        final BlockingQueue<String> uploads = new LinkedBlockingQueue<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            try {
                uploads.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII));
                // Status 200 with length -1 sends a response with no body.
                exchange.sendResponseHeaders(200, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();
        try {
            SharedPrefs.setBaseUrl(app, "http://localhost:" + server.getAddress().getPort()
                    + "/mobileTrackCompress/");
            action.run();

            // The tracker uploads a session timeout after it starts.
            String upload = null;
            // Up to 40 rounds, each moving the looper clock 30 s and waiting 250 ms for a body:
            // about 20 minutes of looper time and 10 s of real time before the assert fails.
            for (int i = 0; i < 40 && upload == null; i++) {
                ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
                upload = uploads.poll(250, TimeUnit.MILLISECONDS);
            }
            assertNotNull(upload);
            // The MIME decoder skips line breaks inside the Base64 text.
            return new String(Base64.getMimeDecoder().decode(upload), StandardCharsets.UTF_8);
        } finally {
            server.stop(0);
        }
    }
}
