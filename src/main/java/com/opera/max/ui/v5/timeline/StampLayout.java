package com.opera.max.ui.v5.timeline;

/**
 * Where a timeline segment puts its stamps: none (a plain line, or a line in three parts), one dot
 * at the top, centre or bottom, or dots at both ends.
 */
public enum StampLayout {
    LINE,
    LINE_PARTS,
    DOT_TOP,
    DOT_CENTER,
    DOT_BOTTOM,
    DOTS_TOP_BOTTOM
}
