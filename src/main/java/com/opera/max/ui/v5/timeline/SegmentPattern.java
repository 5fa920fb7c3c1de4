package com.opera.max.ui.v5.timeline;

/**
 * How the line of a timeline segment is drawn.
 */
public enum SegmentPattern {
    SOLID,
    DOTTED
}
