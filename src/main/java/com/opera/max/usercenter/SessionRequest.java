package com.opera.max.usercenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the passport service. The action, a UserAction ordinal, picks the endpoint under
 * the passport URL; the body is the callback's body, or the parameters as JSON when the callback
 * has none. The reply's "status_code" (the HTTP status when missing) and the reply are handed to
 * the callback on the main thread; a failed request or a reply that is not JSON gives -1 and null.
 */
final class SessionRequest {
    private static final int TIMEOUT_MILLIS = 15000;
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Requests sent and not answered yet. */
    private static final Set<SessionRequest> pending =
            Collections.synchronizedSet(new HashSet<SessionRequest>());

    final int action;
    final JSONObject params;
    final RequestCallback callback;

    private SessionRequest(int action, JSONObject params, RequestCallback callback) {
        this.action = action;
        this.params = params;
        this.callback = callback;
    }

    static void send(int action, JSONObject params, RequestCallback callback) {
        final SessionRequest request = new SessionRequest(action, params, callback);
        pending.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                request.execute();
            }
        });
    }

    /**
     * Marks the request as answered.
     */
    static void recordResponse(SessionRequest request) {
        pending.remove(request);
    }

    private String getUrl() {
        UserAction[] actions = UserAction.values();
        String name = action >= 0 && action < actions.length ? actions[action].name() : "MAX_ACTION";
        return SyncConfig.getPassportUrl() + "api/" + name.toLowerCase(Locale.US);
    }

    private void execute() {
        int status = -1;
        JSONObject response = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            String cookie = callback.getCookie();
            if (!TextUtils.isEmpty(cookie)) {
                connection.setRequestProperty("Cookie", cookie);
            }
            String body = callback.getBody();
            if (TextUtils.isEmpty(body)) {
                body = params != null ? params.toString() : "{}";
            }
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            int httpStatus = connection.getResponseCode();
            InputStream in = httpStatus < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                response = new JSONObject(readAll(in));
                status = response.optInt("status_code", httpStatus);
            }
        } catch (IOException | JSONException e) {
            status = -1;
            response = null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        deliver(status, response);
    }

    private void deliver(final int status, final JSONObject response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                recordResponse(SessionRequest.this);
                callback.onResponse(status, response);
            }
        });
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
