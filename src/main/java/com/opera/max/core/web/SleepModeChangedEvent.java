package com.opera.max.core.web;

/**
 * Posted on the event bus by SleepModeManager when sleep mode may have started or ended, with
 * whether it is active now.
 */
public class SleepModeChangedEvent {
    public final boolean active;

    public SleepModeChangedEvent(boolean active) {
        this.active = active;
    }
}
