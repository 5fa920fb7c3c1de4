package com.opera.max.ui.v5.timeline;

/**
 * A timeline row for a change of state at one moment, such as the switch to Wi-Fi. compressed
 * tells whether traffic was compressed after the change.
 */
public final class TimelineState extends AppUsage {
    private final StateKind type;
    private final boolean compressed;

    public TimelineState(StateKind type, long timestamp, boolean compressed) {
        super(timestamp, timestamp);
        this.type = type;
        this.compressed = compressed;
    }

    public StateKind getType() {
        return type;
    }

    public long getTimestamp() {
        return getStartTime();
    }

    public boolean isCompressed() {
        return compressed;
    }

    @Override
    public boolean isState() {
        return true;
    }

    @Override
    public SegmentState getSegmentState() {
        switch (type) {
            case ROAMING:
                return SegmentState.ROAMING;
            case SAVINGS:
                return compressed ? SegmentState.COMPRESSED : SegmentState.SAVINGS_OFF;
            default:
                return SegmentState.INACTIVE;
        }
    }
}
