/*
 * Runs GET requests on a shared pool of daemon threads and delivers each result on the main
 * thread. execute submits a job that calls get, maps its outcome to a success flag and a body, and
 * posts the callback through the main-looper handler. get blocks its caller: it reads the input or
 * error stream through read, and throws HttpStatusException carrying that body for any non-2xx
 * status.
 */
package com.opera.max.util;

import android.os.Handler;
import android.os.Looper;

import com.opera.max.core.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Fetches URLs (GET) on background threads and hands each answer to its ResultCallback on the
 * main thread: success with the body for a 2xx answer, failure otherwise (with the body when the
 * server sent one). A request cancelled through its Future calls back nothing.
 */
public final class HttpService {
    private static final int TIMEOUT_MS = 15000;

    private static final HttpService instance = new HttpService();

    /**
     * A cached pool starts threads on demand and reuses idle ones, so concurrent requests don't
     * queue behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpService");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpService() {
    }

    public static HttpService getInstance() {
        return instance;
    }

    /**
     * Starts the request; the returned Future cancels it.
     */
    public Future<?> execute(final String url, final ResultCallback callback) {
        final Future<?>[] self = new Future<?>[1];
        // Held across submit and the store into self[0], so the job's synchronized read of its own
        // Future waits until that store is done.
        synchronized (self) {
            self[0] = executor.submit(new Runnable() {
                @Override
                public void run() {
                    boolean success = false;
                    String body = null;
                    try {
                        body = get(url);
                        success = true;
                    } catch (HttpStatusException e) {
                        // Caught ahead of IOException, its superclass, so a failure keeps the
                        // server's body, such as a 404 page's text.
                        body = e.body;
                    } catch (IOException | RuntimeException e) {
                        // no answer: failure without a body
                    }
                    final boolean ok = success;
                    final String text = body;
                    final Future<?> future;
                    synchronized (self) {
                        future = self[0];
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked on the main thread at delivery, so a cancel that lands after
                            // the post but before this runs still suppresses the callback.
                            if (!future.isCancelled()) {
                                callback.onResult(ok, text);
                            }
                        }
                    });
                }
            });
            return self[0];
        }
    }

    /**
     * Fetches the URL on the calling thread and returns the body of a 2xx answer.
     */
    public String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            // From 400 up the body comes from the error stream, which can be null. So a 404 throws
            // with its error text, and a 304 reads the normal stream but still throws at the 2xx
            // check.
            InputStream in = status >= 400 ? connection.getErrorStream()
                    : connection.getInputStream();
            String body = in == null ? null : read(in);
            if (status < 200 || status >= 300) {
                throw new HttpStatusException(body);
            }
            return body;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamUtils.copy(in, out);
            // Decoded as UTF-8 whatever charset the response declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private static final class HttpStatusException extends IOException {
        final String body;

        HttpStatusException(String body) {
            this.body = body;
        }
    }
}
