/*
 * A zero-length timeline entry marking that a state of the given kind was switched on or off at
 * one moment; TimelineBuilder makes these for roaming and savings changes.
 */
package com.opera.max.ui.v5.timeline;

public final class StateChangeItem extends TimelineItem {

    private final StateKind state;
    private final boolean enabled;

    public StateChangeItem(long time, StateKind state, boolean enabled) {
        super(ItemType.STATE_CHANGE, time, time);
        this.state = state;
        this.enabled = enabled;
    }

    public final StateKind getState() {
        return state;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
