package com.opera.max.core.web;

import com.opera.max.core.traffic_package.PackageSummary;

/**
 * Posted on the event bus when the data package usage of a SIM slot is updated. summary is the
 * new package summary, or null when only the local usage figures moved.
 */
public class DataUpdateEvent {
    public final int slotId;
    public final PackageSummary summary;
    private final boolean changed;

    /**
     * @param changed whether the figures differ from the ones posted before.
     */
    public DataUpdateEvent(int slotId, PackageSummary summary, boolean changed) {
        this.slotId = slotId;
        this.summary = summary;
        this.changed = changed;
    }

    /** True when the event carries a new package summary. */
    public boolean isSummaryUpdated() {
        return summary != null;
    }

    public boolean hasChanged() {
        return changed;
    }
}
