package com.opera.max.core.util;

import android.Manifest;
import android.app.Application;

import com.opera.max.core.AppSettings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.talrezo.analytics.core.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** UI events reach the analytics tracker's upload, served here by a local server. */
@RunWith(RobolectricTestRunner.class)
public class UiEventReporterTest {
    @Test
    public void aUiEventIsInTheUploadedReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final BlockingQueue<String> uploads = new LinkedBlockingQueue<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    InputStream in = exchange.getRequestBody();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    uploads.add(body.toString("US-ASCII"));
                    exchange.sendResponseHeaders(200, -1);
                } catch (Exception e) {
                    // the test fails on the missing upload
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        try {
            SharedPrefs.setBaseUrl(app, "http://localhost:" + server.getAddress().getPort()
                    + "/mobileTrackCompress/");
            AppSettings.getInstance().setBoolean("STATISTICS_ENABLED", true);
            UiEventReporter.reportVpnApprovalResult(ApprovalDecision.ALLOWED, 3);
            UiEventReporter.reportVpnApprovalResult(ApprovalDecision.DENIED, 2);

            // The tracker uploads a session timeout after it starts.
            String upload = null;
            for (int i = 0; i < 40 && upload == null; i++) {
                ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
                upload = uploads.poll(250, TimeUnit.MILLISECONDS);
            }
            assertNotNull(upload);
            String report = new String(Base64.getMimeDecoder().decode(upload), StandardCharsets.UTF_8);
            assertTrue(report, report.contains("VPN授权窗-防火墙") && report.contains("DENIED"));
        } finally {
            server.stop(0);
        }
    }
}
