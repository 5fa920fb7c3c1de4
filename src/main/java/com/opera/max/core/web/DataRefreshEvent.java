package com.opera.max.core.web;

/**
 * Posted on the event bus when a data package refresh for a SIM slot finishes.
 */
public class DataRefreshEvent {
    public final int slotId;
    public final boolean success;

    public DataRefreshEvent(int slotId, boolean success) {
        this.slotId = slotId;
        this.success = success;
    }
}
