package com.opera.max.core.dm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.opera.max.BoostApplication;
import com.opera.max.core.upload.UploadListener;
import com.opera.max.core.util.AppTraffic;
import com.opera.max.core.util.NetworkUtils;
import com.opera.max.core.util.SyncError;
import com.opera.max.core.web.AppStatsFilter;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.NetworkType;
import com.opera.max.core.web.TimelineEntry;
import com.opera.max.core.util.StreamUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads the stored per-app usage (the DM data) to the traffic collection server, one upload at
 * a time. An upload sends the usage rows of the store that fall after a given time and inside a
 * span, optionally with the app's log, and on success remembers the end of what it sent as the
 * last upload time (kept in the "dm_uploader" preferences). The registered UploadListeners hear
 * how each upload ended, on the main thread.
 */
public final class DmUploader {
    private static final String UPLOAD_URL = "http://upload.example/traffic/c1";
    private static final String PREFS_NAME = "dm_uploader";
    private static final String KEY_LAST_UPLOAD_TIME = "last_upload_time";
    private static final int TIMEOUT_MS = 15000;

    private static final CopyOnWriteArrayList<UploadListener> listeners =
            new CopyOnWriteArrayList<UploadListener>();
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static boolean uploading;

    private DmUploader() {
    }

    public static void register(UploadListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public static void unregister(UploadListener listener) {
        listeners.remove(listener);
    }

    public static synchronized boolean isUploading() {
        return uploading;
    }

    /**
     * The end of the data the last successful upload sent, in milliseconds since the epoch; 0
     * when nothing has been uploaded yet.
     */
    public static long getLastUploadTime() {
        return prefs().getLong(KEY_LAST_UPLOAD_TIME, 0L);
    }

    /**
     * Starts an upload of the usage stored after since and inside span, up to now. With
     * includeLog the app's log is sent along and emptied once the server has it. With wifiOnly
     * the upload fails unless the device is on Wi-Fi. Does nothing while another upload runs.
     */
    public static void upload(long since, AppTraffic span, final boolean includeLog,
            final boolean wifiOnly) {
        synchronized (DmUploader.class) {
            if (uploading) {
                return;
            }
            uploading = true;
        }
        final long start = span != null ? Math.max(since, span.getStart()) : since;
        final long end = span != null ? Math.min(span.getEnd(), System.currentTimeMillis())
                : System.currentTimeMillis();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DmUploadResult result = new DmUploadResult(null, start, end);
                try {
                    if (wifiOnly && !NetworkUtils.isWifiConnected()) {
                        throw new IOException("Not connected to Wi-Fi");
                    }
                    List<TimelineEntry> entries = Collections.emptyList();
                    if (end > start) {
                        entries = DataUsageTimelines.getInstance(BoostApplication.getAppContext())
                                .queryEntries(start, end, AppStatsFilter.forAllApps(NetworkType.ANY));
                    }
                    result = new DmUploadResult(entries, start, end);
                    String log = includeLog ? readLog() : null;
                    if (!result.items.isEmpty() || log != null) {
                        post(buildBody(result, log));
                    }
                    if (log != null) {
                        SyncError.clearLog();
                    }
                    prefs().edit().putLong(KEY_LAST_UPLOAD_TIME, end).apply();
                    finish(true, result, null);
                } catch (IOException | JSONException | RuntimeException e) {
                    finish(false, result, e);
                }
            }
        });
    }

    private static void finish(final boolean success, final DmUploadResult result,
            final Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (DmUploader.class) {
                    uploading = false;
                }
                for (UploadListener listener : listeners) {
                    listener.onUploadFinished(success, result, error);
                }
            }
        });
    }

    /**
     * The app's log as collected so far, or null when there is none.
     */
    private static String readLog() throws IOException {
        SyncError.flushLog();
        String path = SyncError.getOutputFilePath();
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private static JSONObject buildBody(DmUploadResult result, String log) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("data_version", "1.0");
        body.put("uid", NetworkUtils.getUid());
        body.put("platform", NetworkUtils.getPlatform());
        body.put("version", NetworkUtils.getVersion());
        body.put("from", result.start);
        body.put("to", result.end);
        JSONArray items = new JSONArray();
        for (TimelineEntry entry : result.items) {
            JSONObject item = new JSONObject();
            item.put("app_id", entry.getAppId());
            if (entry.getPackageName() != null) {
                item.put("package", entry.getPackageName());
            }
            item.put("network", entry.getNetwork().name());
            item.put("start", entry.getStart());
            item.put("end", entry.getEnd());
            item.put("first_time", entry.getFirstTime());
            item.put("last_time", entry.getLastTime());
            item.put("used", entry.getUsed());
            item.put("saved", entry.getSaved());
            items.put(item);
        }
        body.put("items", items);
        if (log != null) {
            body.put("boostLog", log);
        }
        return body;
    }

    /**
     * Posts the body as JSON. The server takes it with a 2xx answer whose "status", when given,
     * is 0.
     */
    private static void post(JSONObject body) throws IOException {
        byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
        String answer;
        int status;
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            answer = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
            if (in != null) {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        if (status < 200 || status >= 300) {
            throw new IOException("HTTP status " + status);
        }
        try {
            JSONObject json = new JSONObject(answer);
            if (json.has("status") && json.getInt("status") != 0) {
                throw new IOException("Upload refused: " + answer);
            }
        } catch (JSONException e) {
            // An answer that is not JSON carries no status; the 2xx answer is taken as success.
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtils.copy(in, out);
        return out.toByteArray();
    }

    private static SharedPreferences prefs() {
        return BoostApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
