package com.opera.max.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One HTTP exchange, made on a background thread. Set the method, headers, body and callback,
 * then call {@link #execute()}; the callback is called on the given handler's thread, or on the
 * main thread when no handler is given.
 */
public class HttpRequest {
    private static final int TIMEOUT_MS = 15000;

    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpRequest");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String url;
    private HttpMethod method = HttpMethod.GET;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private byte[] body;
    private HttpCallback callback;
    private Handler handler;

    /**
     * The exchange needs no context; callers pass the application context, which is not kept.
     */
    public HttpRequest(Context context, String url) {
        this.url = url;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    /**
     * Sets a request header, replacing an earlier value of the same header. A null value removes
     * it.
     */
    public void setHeader(String name, String value) {
        if (value == null) {
            headers.remove(name);
        } else {
            headers.put(name, value);
        }
    }

    /**
     * The body to send as UTF-8, for POST.
     */
    public void setBody(String body) {
        this.body = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    public void setCallback(HttpCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    /**
     * Starts the exchange and returns at once.
     */
    public void execute() {
        final HttpMethod method = this.method;
        final Map<String, String> headers = new LinkedHashMap<String, String>(this.headers);
        final byte[] body = this.body;
        final HttpCallback callback = this.callback;
        final Handler handler = this.handler != null ? this.handler : new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final int status;
                final byte[] response;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        connection.setConnectTimeout(TIMEOUT_MS);
                        connection.setReadTimeout(TIMEOUT_MS);
                        connection.setRequestMethod(method.name());
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                        if (method == HttpMethod.POST) {
                            connection.setDoOutput(true);
                            byte[] data = body == null ? new byte[0] : body;
                            connection.setFixedLengthStreamingMode(data.length);
                            OutputStream out = connection.getOutputStream();
                            try {
                                out.write(data);
                            } finally {
                                out.close();
                            }
                        }
                        status = connection.getResponseCode();
                        response = readBody(connection);
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException | RuntimeException e) {
                    if (callback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCancel();
                            }
                        });
                    }
                    return;
                }
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onErrorCode(status);
                            callback.onResponse(response, 0, response.length);
                        }
                    });
                }
            }
        });
    }

    /**
     * Same as {@link #execute()}.
     */
    public void send() {
        execute();
    }

    // The body of a success or of an error answer; an answer without a body gives no bytes.
    static byte[] readBody(HttpURLConnection connection) throws IOException {
        InputStream in;
        try {
            in = connection.getInputStream();
        } catch (IOException e) {
            in = connection.getErrorStream();
        }
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamUtils.copy(in, out);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
