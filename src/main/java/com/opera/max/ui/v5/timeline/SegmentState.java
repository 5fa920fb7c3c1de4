package com.opera.max.ui.v5.timeline;

/**
 * The state a timeline segment shows by its colour: no traffic, traffic without compression,
 * compressed traffic, savings turned off, or roaming.
 */
public enum SegmentState {
    INACTIVE,
    UNCOMPRESSED,
    COMPRESSED,
    SAVINGS_OFF,
    ROAMING
}
