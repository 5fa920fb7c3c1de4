package com.opera.max.util;

/**
 * Posted on the event bus when the tethering state changes.
 */
public final class TetherStateEvent {
    public final TetherState state;

    public TetherStateEvent(TetherState state) {
        this.state = state;
    }
}
