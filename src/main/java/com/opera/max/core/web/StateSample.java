package com.opera.max.core.web;

/**
 * The device state at one moment of the timeline: whether saving was on, the roaming side and the
 * network in use.
 */
public class StateSample {
    public final long time;
    public final boolean savingsEnabled;
    public final WebPolicy roaming;
    public final NetworkType2 network;

    public StateSample(long time, boolean savingsEnabled, WebPolicy roaming, NetworkType2 network) {
        this.time = time;
        this.savingsEnabled = savingsEnabled;
        this.roaming = roaming != null ? roaming : WebPolicy.UNKNOWN;
        this.network = network != null ? network : NetworkType2.MOBILE;
    }
}
