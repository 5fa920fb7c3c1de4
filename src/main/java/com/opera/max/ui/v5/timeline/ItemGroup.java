/*
 * Groups app timeline items with the time span they cover; the first item's start and duration set
 * the initial range.
 */
package com.opera.max.ui.v5.timeline;

import com.opera.max.core.util.TimeSpan;

import java.util.ArrayList;
import java.util.List;

final class ItemGroup {

    final List<AppTimelineItem> items = new ArrayList<AppTimelineItem>();
    TimeSpan range;

    public ItemGroup(AppTimelineItem item) {
        range = new TimeSpan(item.getStart(), item.getDuration());
        items.add(item);
    }
}
