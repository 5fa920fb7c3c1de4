/*
 * A zero-length app entry at one time with app id -3 and the given usage; isPlaceholderId tests an
 * id against that same value.
 */
package com.opera.max.ui.v5.timeline;

import com.opera.max.core.web.AppStats;

public final class PlaceholderAppItem extends AppTimelineItem {

    public PlaceholderAppItem(boolean standalone, long time, AppStats stats, boolean compressed, boolean roamingAllowed) {
        super(standalone, time, time, -3, stats, compressed, roamingAllowed);
    }

    public static boolean isPlaceholderId(int id) {
        return id == -3;
    }
}
