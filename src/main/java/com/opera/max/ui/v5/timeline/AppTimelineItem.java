/*
 * A timeline entry for one app's traffic over a time range, holding the app id, accumulated usage
 * statistics and flags for selection, compression and roaming. Items are made from a TrafficSample
 * or directly, then grown by adding further samples or other items. Each of those adds usage and
 * widens the time range through extendTo.
 */
package com.opera.max.ui.v5.timeline;

import com.opera.max.core.web.AppStats;
import com.opera.max.core.web.TrafficSample;

public class AppTimelineItem extends TimelineItem {

    private final int appId;
    private final AppStats usage;
    private boolean selected;
    private boolean compressed;
    private boolean roamingAllowed;

    public AppTimelineItem(boolean standalone, long start, long end, int appId, AppStats stats, boolean compressed, boolean roamingAllowed) {
        // The standalone flag picks one of the two app item types, and getKind chooses its kind by
        // those types.
        super(standalone ? ItemType.APP_STANDALONE : ItemType.APP_STACKED, start, end);
        selected = false;
        // usage starts from AppStats.create() and takes stats through add, so later updates and
        // merges accumulate into this object.
        usage = AppStats.create();
        this.appId = appId;
        usage.add(stats);
        this.compressed = compressed;
        this.roamingAllowed = roamingAllowed;
    }


    public static AppTimelineItem fromRecord(TrafficSample record, boolean compressed, boolean roamingAllowed) {
        return new AppTimelineItem(true, record.start, record.end, record.stats.getAppId(), record.stats, compressed, roamingAllowed);
    }

    public final int getAppId() {
        return appId;
    }

    public final AppStats getUsage() {
        return usage;
    }

    public final boolean isCompressed() {
        return compressed;
    }

    public final boolean isRoamingAllowed() {
        return roamingAllowed;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public final ItemKind getKind() {
        // App items report COMPRESSED when compressed is set and SAVINGS_OFF otherwise; any other
        // type falls back to the base kind.
        return type.isAppStacked() || type.isAppStandalone() ? (compressed ? ItemKind.COMPRESSED : ItemKind.SAVINGS_OFF) : super.getKind();
    }

    @Override
    public String toString() {
        return "TimelineItemAppData, appid:" + appId + ", usage:" + usage;
    }

    public final void updateFrom(TrafficSample record) {
        usage.add(record.stats);
        extendTo(record.start, record.end);
    }

    public final void mergeFrom(AppTimelineItem item) {
        usage.add(item.usage);
        extendTo(item.start, item.end);
    }

    /**
     * Adds usage only; unlike updateFrom and mergeFrom, the time range stays as it is.
     */
    public final void mergeUsage(AppStats stats) {
        this.usage.add(stats);
    }
}
