package com.opera.max.core.web;

import com.opera.max.core.traffic_package.TrafficPackage;

/**
 * Posted on the event bus when the state of a connection changes. It comes in two forms: the
 * answer of a data package query for a SIM slot (slotId, result and trafficPackage set), and a
 * change of network connectivity (connected and changed set; slotId is -1 and result is
 * {@link Result#NONE}).
 */
public class ConnectionStateEvent {
    /** Outcome of a data package query. */
    public enum Result {
        /** Not a query answer. */
        NONE,
        SUCCESS,
        FAILED,
        TIMEOUT;

        public boolean isError() {
            return this == FAILED || this == TIMEOUT;
        }
    }

    public final int slotId;
    public final Result result;
    public final TrafficPackage trafficPackage;
    private final boolean connected;
    private final boolean changed;

    /**
     * A query answer for a slot. trafficPackage is the package the query produced, null on error.
     */
    public ConnectionStateEvent(int slotId, Result result, TrafficPackage trafficPackage) {
        this.slotId = slotId;
        this.result = result;
        this.trafficPackage = trafficPackage;
        this.connected = !result.isError();
        this.changed = trafficPackage != null;
    }

    /**
     * A connectivity change. changed is false when the event only repeats the current state.
     */
    public ConnectionStateEvent(boolean connected, boolean changed) {
        this.slotId = -1;
        this.result = Result.NONE;
        this.trafficPackage = null;
        this.connected = connected;
        this.changed = changed;
    }

    public boolean isConnected() {
        return connected;
    }

    /** True when the state differs from the one posted before. */
    public boolean isChanged() {
        return changed;
    }
}
