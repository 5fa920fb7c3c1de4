package com.opera.max.core.web;

/**
 * Posted on the event bus when sleep mode's state was updated. state is 1 when sleep mode began,
 * 2 when it ended, and 0 when it was only checked again without a change.
 */
public class SleepModeUpdateEvent {
    public final int state;

    public SleepModeUpdateEvent(int state) {
        this.state = state;
    }
}
