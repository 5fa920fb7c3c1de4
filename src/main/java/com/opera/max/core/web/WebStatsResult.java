package com.opera.max.core.web;

/**
 * Traffic over a period as the saving service sees it: the bytes received over the network, what
 * those bytes were before the service compressed them (original), and the bytes sent. Used bytes
 * are what went over the network, saved bytes what compression spared. A result read from the
 * statistics store is online; the empty one a TrafficQuery gives before its first load is not.
 */
public class WebStatsResult {
    private long received;
    private long original;
    private long sent;
    private final boolean online;

    public WebStatsResult(long received, long original, long sent) {
        this(received, original, sent, true);
    }

    WebStatsResult(long received, long original, long sent, boolean online) {
        this.received = received;
        this.original = original;
        this.sent = sent;
        this.online = online;
    }

    public WebStatsResult(WebStatsResult other) {
        this(other.received, other.original, other.sent, other.online);
    }

    public synchronized void set(long received, long original, long sent) {
        this.received = received;
        this.original = original;
        this.sent = sent;
    }

    /**
     * Adds the other result's counts to these.
     */
    public synchronized void add(WebStatsResult other) {
        received += other.getReceived();
        original += other.getOriginal();
        sent += other.getSent();
    }

    public synchronized long getReceived() {
        return received;
    }

    public synchronized long getOriginal() {
        return original;
    }

    public synchronized long getSent() {
        return sent;
    }

    public synchronized long getUsedBytes() {
        return received + sent;
    }

    /**
     * What compression spared; never below zero.
     */
    public synchronized long getSavedBytes() {
        return Math.max(0L, original - received);
    }

    /**
     * Used plus saved bytes: what the traffic would have taken without saving.
     */
    public synchronized long getTotalBytes() {
        return getUsedBytes() + getSavedBytes();
    }

    public long getTotal() {
        return getTotalBytes();
    }

    /**
     * The figure a savings display shows: the saved bytes.
     */
    public long getValue() {
        return getSavedBytes();
    }

    public boolean isOnline() {
        return online;
    }

    public synchronized boolean isEmpty() {
        return received == 0 && original == 0 && sent == 0;
    }
}
