package com.opera.max.ui.v5.timeline;

/**
 * A period of Wi-Fi use with savings off. duration is the Wi-Fi time inside [start, end), which
 * may be less than the whole period.
 */
public final class SavingsTimelineItem extends TimelineItem {
    private final long wifiDuration;

    public SavingsTimelineItem(long start, long end, long duration) {
        super(ItemType.SAVINGS_PERIOD, start, end);
        this.wifiDuration = duration;
    }

    public final long getWifiDuration() {
        return wifiDuration;
    }

    @Override
    public ItemKind getKind() {
        return ItemKind.SAVINGS_OFF;
    }
}
