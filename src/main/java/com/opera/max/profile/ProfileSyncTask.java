package com.opera.max.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Keeps one settings profile up to date: fetches its JSON from the URL with an HTTP GET, keeps
 * the last usable payload in the "profile_sync" preferences (under the URL) and fetches again
 * once the profile's interval has passed, or an hour after a failed fetch. getProfile gives the
 * profile from the kept payload, or with the built-in defaults while there is none. The listener
 * hears, on the main thread, how each fetch went.
 */
public class ProfileSyncTask {
    private static final String TAG = "ProfileSyncTask";
    private static final String PREFS_NAME = "profile_sync";
    private static final int TIMEOUT_MS = 15000;
    /** Wait after a failed fetch before the next try. */
    private static final long RETRY_MS = 60L * 60 * 1000;

    public enum SyncStatus {
        /** A new usable payload was fetched and kept. */
        HAVE_UPDATE,
        /** The payload fetched is the one kept. */
        NO_UPDATE,
        /** Nothing usable was fetched; the kept payload stays. */
        FAILED
    }

    public interface SyncListener {
        void onStatus(SyncStatus status);
    }

    private final String url;
    private final Class<? extends ProfileConfig> type;
    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable scheduledSync = new Runnable() {
        @Override
        public void run() {
            requestSync(false);
        }
    };
    private volatile SyncListener listener;
    private boolean syncing;

    public ProfileSyncTask(String url, Class<? extends ProfileConfig> type) {
        this.url = url;
        this.type = type;
        this.prefs = BoostApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setListener(SyncListener listener) {
        this.listener = listener;
    }

    /**
     * Fetches the profile in the background when forced or when the kept one is older than its
     * interval; otherwise the fetch is scheduled for when the interval ends. One fetch runs at a
     * time.
     */
    public void requestSync(boolean force) {
        long interval = newProfile(prefs.getString(contentKey(), null)).getIntervalMs();
        long age = System.currentTimeMillis() - prefs.getLong(timeKey(), 0L);
        mainHandler.removeCallbacks(scheduledSync);
        if (!force && age >= 0 && age < interval) {
            mainHandler.postDelayed(scheduledSync, interval - age);
            return;
        }
        synchronized (this) {
            if (syncing) {
                return;
            }
            syncing = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                SyncStatus status = SyncStatus.FAILED;
                try {
                    status = sync();
                } finally {
                    synchronized (ProfileSyncTask.this) {
                        syncing = false;
                    }
                    report(status);
                }
            }
        }, "ProfileSync").start();
    }

    /**
     * The profile from the kept payload, or one with the built-in defaults; never null.
     */
    public ProfileConfig getProfile() {
        return newProfile(prefs.getString(contentKey(), null));
    }

    private SyncStatus sync() {
        String content;
        try {
            content = fetch();
        } catch (IOException e) {
            Log.w(TAG, "profile not fetched from " + url + ": " + e);
            return SyncStatus.FAILED;
        }
        if (content == null || !create().isValid(content)) {
            Log.w(TAG, "profile from " + url + " is not usable");
            return SyncStatus.FAILED;
        }
        String kept = prefs.getString(contentKey(), null);
        prefs.edit().putString(contentKey(), content)
                .putLong(timeKey(), System.currentTimeMillis()).commit();
        return content.equals(kept) ? SyncStatus.NO_UPDATE : SyncStatus.HAVE_UPDATE;
    }

    /** The body of a 200 answer, or null for any other status. */
    private String fetch() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "profile fetch from " + url + " answered " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                StreamUtils.copy(in, out);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private void report(final SyncStatus status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SyncListener l = listener;
                if (l != null) {
                    l.onStatus(status);
                }
                if (status == SyncStatus.FAILED) {
                    mainHandler.removeCallbacks(scheduledSync);
                    mainHandler.postDelayed(scheduledSync, RETRY_MS);
                } else {
                    requestSync(false);
                }
            }
        });
    }

    private ProfileConfig newProfile(String content) {
        if (content != null) {
            ProfileConfig profile = create();
            if (profile.isValid(content)) {
                return profile;
            }
        }
        return create();
    }

    private ProfileConfig create() {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("profile type " + type.getName() + " cannot be made", e);
        }
    }

    private String contentKey() {
        return url + ":content";
    }

    private String timeKey() {
        return url + ":time";
    }
}
