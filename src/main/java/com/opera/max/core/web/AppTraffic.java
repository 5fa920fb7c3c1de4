package com.opera.max.core.web;

/**
 * The bytes of one app that a ranking counts, under the app id they were recorded for.
 */
public final class AppTraffic {
    private final int uid;
    private final long bytes;

    public AppTraffic(int uid, long bytes) {
        this.uid = uid;
        this.bytes = bytes;
    }

    public int getUid() {
        return uid;
    }

    public long getBytes() {
        return bytes;
    }
}
