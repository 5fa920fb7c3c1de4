package com.opera.max.core.dm;

import com.opera.max.core.web.TimelineEntry;

import java.util.Collections;
import java.util.List;

/**
 * What one usage data upload covered: the stored usage rows sent, and the period they were taken
 * from. An upload with nothing new to send has no items.
 */
public final class DmUploadResult {
    /** The usage rows sent, newest first. Never null. */
    public final List<TimelineEntry> items;

    final long start;
    final long end;

    DmUploadResult(List<TimelineEntry> items, long start, long end) {
        this.items = items != null ? Collections.unmodifiableList(items)
                : Collections.<TimelineEntry>emptyList();
        this.start = start;
        this.end = end;
    }
}
