package com.opera.max.ui.v5.timeline;

import com.opera.max.core.util.TimeSpan;

/**
 * Told by a DataUsageHeader the saved and used bytes of its span each time it shows new figures.
 */
public interface HeaderListener {
    void onGroupDataUsageChanged(TimeSpan timeSpan, long savedBytes, long usedBytes);
}
