package com.opera.max.vpn;

import android.content.Context;

import com.opera.max.profile.ProfileUrls;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;

import static org.junit.Assert.assertEquals;

/** The remote VPN profile: fetched from the profile server and its directed hosts applied. */
@RunWith(RobolectricTestRunner.class)
public class VpnConfigManagerTest {
    @Test
    public void fetchedProfileDirectsItsHosts() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String[] path = new String[1];
        server.createContext("/", exchange -> {
            path[0] = exchange.getRequestURI().getPath();
            byte[] body = "{\"directedHosts\":[\"news.example\"],\"directedApps\":[\"com.example.reader\"],\"default\":{}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            ProfileUrls.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
            VpnConfigManager.getInstance();

            Context context = RuntimeEnvironment.getApplication();
            Set<String> hosts = Collections.emptySet();
            for (int i = 0; i < 100 && hosts.isEmpty(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                hosts = context.getSharedPreferences("com.opera.max.directed_hosts", Context.MODE_PRIVATE)
                        .getStringSet("hosts", Collections.<String>emptySet());
            }
            assertEquals("/general", path[0]);
            assertEquals(Collections.singleton("news.example"), hosts);
        } finally {
            server.stop(0);
        }
    }
}
