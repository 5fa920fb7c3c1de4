/*
 * Sends a POST on a shared background pool and reports the result as text to a
 * TextHttpResponseHandler on the main thread. post does the network work: it opens the connection,
 * streams the entity, then reads the status and body. deliver picks onSuccess or onFailure from
 * whether an error was recorded. A non-2xx status counts as an error, but its body is still passed
 * on.
 */
package com.opera.max.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.HttpEntity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts an entity to a URL on a background thread and hands the answer, as text, to a response
 * handler on the main thread: onSuccess(status, headers, body) for a 2xx answer,
 * onFailure(status, headers, body, error) otherwise. Headers are not passed on (null). A failure
 * without an answer gives status 0 and a null body.
 */
public final class HttpClient2 {
    /**
     * Used for both the connect time-out and the read time-out.
     */
    private static final int TIMEOUT_MS = 15000;

    private static final HttpClient2 instance = new HttpClient2();

    /**
     * Bound to the main looper, so handler callbacks run on the main thread whichever thread
     * called post.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpClient2() {
    }

    public static HttpClient2 getInstance() {
        return instance;
    }

    /**
     * Posts the entity with the given content type.
     */
    public void post(Context context, final String url, final HttpEntity entity, final String contentType,
            final TextHttpResponseHandler handler) {
        // Runs on the daemon threads shared with HttpRequest, so post returns at once.
        HttpRequest.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                String body = null;
                Throwable error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        connection.setConnectTimeout(TIMEOUT_MS);
                        connection.setReadTimeout(TIMEOUT_MS);
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        if (contentType != null) {
                            connection.setRequestProperty("Content-Type", contentType);
                        }
                        // A null entity sends an empty body of fixed length 0. A negative length
                        // means the size is unknown, so the body is sent chunked; chunk size 0
                        // asks for the default chunk size.
                        long length = entity == null ? 0 : entity.getContentLength();
                        if (length >= 0) {
                            connection.setFixedLengthStreamingMode(length);
                        } else {
                            connection.setChunkedStreamingMode(0);
                        }
                        OutputStream out = connection.getOutputStream();
                        try {
                            if (entity != null) {
                                entity.writeTo(out);
                            }
                        } finally {
                            // The output must be closed before getResponseCode, which waits for
                            // the answer.
                            out.close();
                        }
                        status = connection.getResponseCode();
                        // readBody falls back to the error stream, so an error page such as a 404
                        // body still arrives as text.
                        body = new String(HttpRequest.readBody(connection), StandardCharsets.UTF_8);
                    } finally {
                        connection.disconnect();
                    }
                    // For example, a 404 gives onFailure(404, null, body, IOException "HTTP status
                    // 404").
                    if (status < 200 || status >= 300) {
                        error = new IOException("HTTP status " + status);
                    }
                } catch (IOException | RuntimeException e) {
                    // If reading the body fails after the status arrived, that status is kept and
                    // the body stays null.
                    error = e;
                }
                deliver(handler, status, body, error);
            }
        });
    }

    /**
     * Same as {@link #post}.
     */
    public void send(Context context, String url, HttpEntity entity, String contentType, TextHttpResponseHandler handler) {
        post(context, url, entity, contentType, handler);
    }

    private void deliver(final TextHttpResponseHandler handler, final int status, final String body, final Throwable error) {
        // Without a handler, the request is still sent but its result is dropped.
        if (handler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    handler.onSuccess(status, null, body);
                } else {
                    handler.onFailure(status, null, body, error);
                }
            }
        });
    }
}
