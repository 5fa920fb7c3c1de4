package com.opera.max.ui.v5.timeline;

/**
 * How a timeline item's traffic went out: no traffic, compressed, or with savings off.
 */
public enum ItemKind {
    INACTIVE,
    COMPRESSED,
    SAVINGS_OFF
}
