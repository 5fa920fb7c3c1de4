package com.opera.max.ui.drarino;

/**
 * The states of a bulk blocking switch over many apps, in the order of the switch's drawables:
 * every app open, mixed leaning open, mixed leaning closed, every app closed.
 */
public enum SwitchStatus {
    ALL_OPEN,
    HALF_OPEN,
    HALF_CLOSED,
    ALL_CLOSED
}
