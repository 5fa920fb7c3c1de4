package com.opera.max.ui.v5.timeline;

import com.opera.max.core.web.NetworkType;
import com.opera.max.core.web.TimelineEntry;
import com.opera.max.core.web.UsageRecord;

/**
 * A timeline row with traffic: a group row (APP_STANDALONE) for one app, or summing several apps
 * under the summary id, or an app row stacked under a group (APP_STACKED). The span covers the
 * store intervals of the traffic; firstTime and lastTime bound the traffic itself.
 */
public final class AppUsageItem extends AppUsage {
    private final ItemType type;
    private final int uid;
    private long used;
    private long saved;
    private long mobileBytes;
    private long firstTime = Long.MAX_VALUE;
    private long lastTime = Long.MIN_VALUE;
    private boolean collapsed;

    AppUsageItem(ItemType type, int uid, long startTime, long endTime) {
        super(startTime, endTime);
        this.type = type;
        this.uid = uid;
    }

    /** Counts the store row's traffic in this row. */
    void add(TimelineEntry entry) {
        used += entry.getUsed();
        saved += entry.getSaved();
        if (entry.getNetwork() != NetworkType.WIFI) {
            mobileBytes += entry.getTotal();
        }
        firstTime = Math.min(firstTime, entry.getFirstTime());
        lastTime = Math.max(lastTime, entry.getLastTime());
        extendTo(entry.getStart(), entry.getEnd());
    }

    /**
     * Adds the other row's traffic to this one and widens the span to cover both; the id and type
     * stay.
     */
    public void merge(AppUsageItem other) {
        used += other.used;
        saved += other.saved;
        mobileBytes += other.mobileBytes;
        firstTime = Math.min(firstTime, other.firstTime);
        lastTime = Math.max(lastTime, other.lastTime);
        extendTo(other.getStartTime(), other.getEndTime());
    }

    void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public ItemType getType() {
        return type;
    }

    /** The app's id, or AppKinds.SUMMARY_ID for a row summing several apps. */
    public int getUid() {
        return uid;
    }

    /** Same as getUid. */
    public int getAppId() {
        return uid;
    }

    public long getFirstTime() {
        return firstTime == Long.MAX_VALUE ? getStartTime() : firstTime;
    }

    public long getLastTime() {
        return lastTime == Long.MIN_VALUE ? getStartTime() : lastTime;
    }

    /** The used and saved bytes of the row. */
    public UsageRecord getUsageRecord() {
        return new UsageRecord(used, saved, lastTime == Long.MIN_VALUE ? 0 : lastTime);
    }

    /** Same as getUsageRecord. */
    public UsageRecord getTrafficStats() {
        return getUsageRecord();
    }

    /** Used plus saved bytes. */
    public long getTotalUsage() {
        return used + saved;
    }

    /** True unless the row sums several apps and so names none. */
    public boolean showsLabel() {
        return !AppKinds.isSummary(uid);
    }

    /**
     * True when the row's mobile traffic got no savings at all, so its used bytes are drawn in
     * the strip colour of uncompressed traffic.
     */
    public boolean showsSavings() {
        return saved == 0 && mobileBytes > 0;
    }

    /**
     * True while the row's newest store interval is still open, so its savings may still grow.
     */
    public boolean isSavingsPending() {
        return getEndTime() > System.currentTimeMillis();
    }

    @Override
    public boolean isApp() {
        return true;
    }

    @Override
    public boolean isGroup() {
        return type == ItemType.APP_STANDALONE;
    }

    @Override
    public boolean isStacked() {
        return type == ItemType.APP_STACKED;
    }

    @Override
    public boolean isCollapsed() {
        return collapsed && isGroup();
    }

    @Override
    public boolean isInactive() {
        return used == 0 && saved == 0;
    }

    /**
     * Compressed when anything was saved; traffic only over Wi-Fi counts as inactive, as it costs
     * no mobile data; anything else is uncompressed.
     */
    @Override
    public SegmentState getSegmentState() {
        if (saved > 0) {
            return SegmentState.COMPRESSED;
        }
        if (mobileBytes == 0) {
            return SegmentState.INACTIVE;
        }
        return SegmentState.UNCOMPRESSED;
    }
}
