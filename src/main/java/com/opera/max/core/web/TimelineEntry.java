package com.opera.max.core.web;

/**
 * One row of the statistics store as the timeline reads it: the traffic of one app on one network
 * in one store interval [start, end). firstTime and lastTime bound the traffic inside the
 * interval; used bytes went over the network and saved bytes were spared by the saving service.
 */
public class TimelineEntry {
    private final int appId;
    private final String packageName;
    private final NetworkType network;
    private final long start;
    private final long end;
    private final long firstTime;
    private final long lastTime;
    private final long used;
    private final long saved;

    public TimelineEntry(int appId, String packageName, NetworkType network, long start, long end,
            long firstTime, long lastTime, long used, long saved) {
        this.appId = appId;
        this.packageName = packageName;
        this.network = network != null ? network : NetworkType.ANY;
        this.start = start;
        this.end = end;
        this.firstTime = firstTime;
        this.lastTime = lastTime;
        this.used = used;
        this.saved = saved;
    }

    public int getAppId() {
        return appId;
    }

    /** The app's package, or null when the store does not know it. */
    public String getPackageName() {
        return packageName;
    }

    public NetworkType getNetwork() {
        return network;
    }

    /** Start of the store interval. */
    public long getStart() {
        return start;
    }

    /** End of the store interval, exclusive. */
    public long getEnd() {
        return end;
    }

    public long getFirstTime() {
        return firstTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public long getUsed() {
        return used;
    }

    public long getSaved() {
        return saved;
    }

    /** Used plus saved bytes. */
    public long getTotal() {
        return used + saved;
    }
}
