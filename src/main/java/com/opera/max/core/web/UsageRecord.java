package com.opera.max.core.web;

/**
 * Used and saved bytes of some traffic over a period, as a TrafficRequest loads them: used bytes
 * went over the network, saved bytes were spared by the saving service.
 */
public class UsageRecord {
    private final long used;
    private final long saved;
    private final long lastTime;

    /**
     * @param lastTime when the latest counted traffic happened, in milliseconds; 0 for none.
     */
    public UsageRecord(long used, long saved, long lastTime) {
        this.used = used;
        this.saved = saved;
        this.lastTime = lastTime;
    }

    public long getUsed() {
        return used;
    }

    public long getSaved() {
        return saved;
    }

    public long getUsedBytes() {
        return used;
    }

    public long getSavedBytes() {
        return saved;
    }

    /**
     * Used plus saved bytes: what the traffic would have taken without saving.
     */
    public long getTotalBytes() {
        return used + saved;
    }

    public long getTotal() {
        return getTotalBytes();
    }

    /**
     * The share of the total that was saved, from 0 to 1; 0 when there is no traffic.
     */
    public float getSaveRatio() {
        long total = getTotalBytes();
        return total > 0 ? (float) saved / total : 0f;
    }

    /**
     * getSaveRatio as a whole percentage, rounded.
     */
    public int getSavingsPercent() {
        return Math.round(getSaveRatio() * 100);
    }

    public long getLastTime() {
        return lastTime;
    }
}
