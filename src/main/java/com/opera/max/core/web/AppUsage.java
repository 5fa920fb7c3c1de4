package com.opera.max.core.web;

/**
 * Traffic of one app (or of all apps, under {@link AppStatsFilter#ALL_APPS}) over a period, as read
 * from the statistics store. Byte counts split into used bytes, which went over the network, and
 * saved bytes, which the saving service spared. firstTime and lastTime bound the recorded traffic
 * and count is the number of store intervals that had any.
 */
public class AppUsage {
    private final int uid;
    private final String packageName;
    private final long used;
    private final long saved;
    private long firstTime;
    private long lastTime;
    private int count;

    /**
     * @param uid the app id the traffic was recorded under.
     * @param packageName the app's package, or null when unknown.
     */
    public AppUsage(int uid, String packageName, long used, long saved, long firstTime,
            long lastTime, int count) {
        this.uid = uid;
        this.packageName = packageName;
        this.used = used;
        this.saved = saved;
        this.firstTime = firstTime;
        this.lastTime = lastTime;
        this.count = count;
    }

    public int getUid() {
        return uid;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getUsed() {
        return used;
    }

    public long getSaved() {
        return saved;
    }

    /** Used plus saved bytes: what the app would have transferred without saving. */
    public long getTotalBytes() {
        return used + saved;
    }

    public boolean isEmpty() {
        return used == 0 && saved == 0;
    }

    public long getFirstTime() {
        return firstTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public int getCount() {
        return count;
    }

    /**
     * Takes the time bounds and interval count of a newer reading; the byte counts are kept.
     */
    public void update(long firstTime, long lastTime, int count) {
        this.firstTime = firstTime;
        this.lastTime = lastTime;
        this.count = count;
    }

    @Override
    public String toString() {
        return "AppUsage{uid=" + uid + ", used=" + used + ", saved=" + saved + "}";
    }
}
