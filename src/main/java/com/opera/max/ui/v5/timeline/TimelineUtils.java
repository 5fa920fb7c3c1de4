package com.opera.max.ui.v5.timeline;

import java.util.List;

/**
 * Helpers for lists of timeline items, which run newest first.
 */
final class TimelineUtils {
    private TimelineUtils() {
    }

    /**
     * Closes the distance between the oldest item of the list and a later item: when time lies
     * before the start of the list's last item, a gap from time to that start is appended. An
     * empty list is left as it is.
     */
    static void addGap(List<TimelineItem> items, long time) {
        if (items.isEmpty()) {
            return;
        }
        long oldestStart = items.get(items.size() - 1).getStart();
        if (time < oldestStart) {
            items.add(new TimelineItem(time, oldestStart));
        }
    }
}
