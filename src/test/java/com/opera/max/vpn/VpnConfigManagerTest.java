/*
 * Serves a fixed JSON profile from a local HTTP server and checks that the app requests it and
 * stores its directed hosts. The server starts in @BeforeClass, before the application is built,
 * because ProfileServerApp reads the server's port during initialize to set the base URL. The
 * handler records the request path and replies with one directed host and one directed app. The
 * test then polls the stored host set until the background fetch has written it.
 */
package com.opera.max.vpn;

import android.content.Context;

import com.opera.max.BoostApplication;
import com.opera.max.profile.ProfileUrls;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;

import static org.junit.Assert.assertEquals;

/**
 * The remote VPN profile: fetched from the profile server and its directed hosts applied. The
 * start-up makes VpnConfigManager (the plan query reads the profile), so the app starts with the
 * server setting already stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VpnConfigManagerTest.ProfileServerApp.class)
public class VpnConfigManagerTest {
    private static HttpServer server;
    /**
     * Written on the server's handler thread with the last request path and read by the test after
     * polling.
     */
    private static final String[] path = new String[1];

    /** The app started with the profile server's base URL set. */
    public static class ProfileServerApp extends BoostApplication {
        @Override
        public void initialize() {
            // Must run before super.initialize so the URL is in place before start-up code fetches
            // the profile.
            ProfileUrls.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
            super.initialize();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which the app reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            path[0] = exchange.getRequestURI().getPath();
            byte[] body = "{\"directedHosts\":[\"news.example\"],\"directedApps\":[\"com.example.reader\"],\"default\":{}}"
                    .getBytes(StandardCharsets.UTF_8);
            // Passing the exact body size sends the response with a fixed length rather than
            // chunked.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void fetchedProfileDirectsItsHosts() throws Exception {
        VpnConfigManager.getInstance();
        Context context = RuntimeEnvironment.getApplication();
        Set<String> hosts = Collections.emptySet();
        // Polls up to 100 times at 50 ms, about five seconds, idling the main looper each time so
        // work posted back by the fetch runs; it stops as soon as hosts appear.
        for (int i = 0; i < 100 && hosts.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            hosts = context.getSharedPreferences("com.opera.max.directed_hosts", Context.MODE_PRIVATE)
                    .getStringSet("hosts", Collections.<String>emptySet());
        }
        assertEquals("/general", path[0]);
        // Only the host is expected in this set; the directed app in the body is stored elsewhere,
        // if at all.
        assertEquals(Collections.singleton("news.example"), hosts);
    }
}
