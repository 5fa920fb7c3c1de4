package com.opera.max.ui.v5.timeline;

import com.opera.max.core.util.TimeSpan;

/**
 * Told the saved and used bytes of a timeline group whenever its header shows new figures.
 */
public interface GroupListener {
    void onGroupDataUsageChanged(TimeSpan timeSpan, long savedBytes, long usedBytes);
}
