package com.opera.max.custom_views;

/**
 * Turns an item's value into the share of a FlowLayout row the item takes.
 */
public interface FlowLayoutCalculator {
    /** The share of the row width, above 0 and at most 1, for an item with this value. */
    float computeSize(long value);
}
