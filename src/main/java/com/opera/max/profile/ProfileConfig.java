package com.opera.max.profile;

import android.os.Parcelable;

/**
 * A settings profile the app fetches as JSON (see ProfileSyncTask). A subclass starts with its
 * built-in defaults and takes a payload in isValid, which also says whether the payload was
 * usable. The payload can set how often the profile is fetched again.
 */
public abstract class ProfileConfig implements Parcelable {
    /** One day. */
    private static final long DEFAULT_INTERVAL_MS = 24L * 60 * 60 * 1000;

    private long intervalMs = DEFAULT_INTERVAL_MS;

    /**
     * Takes the settings of the payload. Returns false when it is not a usable profile; the
     * fields may have been partly changed then, so the caller drops the object.
     */
    protected abstract boolean isValid(String content);

    /** How long a fetched profile holds before it is fetched again. */
    protected void setIntervalMs(long intervalMs) {
        this.intervalMs = intervalMs > 0 ? intervalMs : DEFAULT_INTERVAL_MS;
    }

    long getIntervalMs() {
        return intervalMs;
    }
}
