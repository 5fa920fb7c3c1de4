/*
 * Each request body is parsed as JSON and sent, by path, to query or update; a body that is not
 * valid JSON or lacks a field they read gets {"code":2}. Query records the request and answers
 * with the passwords found for each listed BSSID and SSID. Update records the request and, for a
 * share, stores its passwords, so later queries return them. Passwords are kept in a map keyed by
 * lower-cased BSSID, then by SSID.
 */
package com.opera.max.wifi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The free Wi-Fi query and update servers, on this machine for tests: a query is answered from the
 * passwords shared with it (by BSSID, then SSID), an update of type 1 shares the passwords it
 * carries, and every update is kept. The code's server URLs are pointed at it while it runs.
 */
public final class WifiTestServer implements AutoCloseable {
    private final HttpServer server;
    /**
     * Maps a lower-cased BSSID to a map of SSID to password; it is concurrent because the server's
     * handler thread writes it while the test thread reads it.
     */
    private final Map<String, Map<String, String>> shared = new ConcurrentHashMap<>();
    /** The bodies of the query requests, in order. */
    public final List<JSONObject> queries = new CopyOnWriteArrayList<>();
    /** The bodies of the update requests, in order. */
    public final List<JSONObject> updates = new CopyOnWriteArrayList<>();

    public WifiTestServer() throws IOException {
        InetAddress localhost = InetAddress.getByName("localhost");
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(localhost, 0), 0);
        server.createContext("/wifi/query", exchange -> answer(exchange, false));
        server.createContext("/wifi/update", exchange -> answer(exchange, true));
        server.start();
        // The port chosen at bind time becomes the base URL for both paths.
        WifiServerUrls.setBaseUrl("http://localhost:" + server.getAddress().getPort());
    }

    public void share(String bssid, String ssid, String password) {
        // BSSIDs are lower-cased so a lookup matches whatever case the caller uses; sharing the
        // same BSSID and SSID again replaces the password.
        shared.computeIfAbsent(bssid.toLowerCase(), k -> new ConcurrentHashMap<>()).put(ssid, password);
    }

    public String sharedPassword(String bssid, String ssid) {
        Map<String, String> networks = shared.get(bssid.toLowerCase());
        // Returns null when the BSSID was never shared, or when no password is stored for that
        // SSID under it.
        return networks == null ? null : networks.get(ssid);
    }

    private void answer(HttpExchange exchange, boolean update) throws IOException {
        String reply;
        try (InputStream in = exchange.getRequestBody()) {
            // The whole body is read before parsing; a JSONException thrown here, or from query or
            // update, becomes code 2.
            JSONObject request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            reply = (update ? update(request) : query(request)).toString();
        } catch (JSONException e) {
            reply = "{\"code\":2}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        // The status is always 200 with the exact length, so the outcome is carried only by the
        // JSON code.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject query(JSONObject request) throws JSONException {
        queries.add(request);
        JSONObject res = new JSONObject();
        JSONArray list = request.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject network = list.getJSONObject(i);
            String bssid = network.getString("bssid");
            String password = sharedPassword(bssid, network.getString("ssid"));
            if (password != null) {
                // Results are grouped under the BSSID exactly as the request spelled it, for
                // example {"02:00:00:00:00:01":{"Cafe":{"pwd":"cafe-pass"}}}.
                JSONObject ssids = res.has(bssid) ? res.getJSONObject(bssid) : new JSONObject();
                ssids.put(network.getString("ssid"), new JSONObject().put("pwd", password));
                res.put(bssid, ssids);
            }
        }
        // Code 1 when no network matched and 0 otherwise; res is sent even when it is empty.
        return new JSONObject().put("code", res.length() == 0 ? 1 : 0).put("res", res);
    }

    private JSONObject update(JSONObject request) throws JSONException {
        updates.add(request);
        // Only the share type, matched by its WifiRequestType ordinal, stores passwords; other
        // updates are only recorded.
        if (request.getInt("type") == WifiRequestType.WIFI_SHARE.ordinal()) {
            JSONArray list = request.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject network = list.getJSONObject(i);
                share(network.getString("bssid"), network.getString("ssid"), network.getString("pwd"));
            }
        }
        // Every update that parses gets code 0.
        return new JSONObject().put("code", 0);
    }

    @Override
    public void close() {
        // A delay of 0 stops the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }
}
