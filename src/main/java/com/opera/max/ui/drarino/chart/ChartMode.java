package com.opera.max.ui.drarino.chart;

/**
 * What a savings chart plots per day, in the order of its chartMode attribute: the bytes saved
 * or the bytes used.
 */
public enum ChartMode {
    SAVE,
    USAGE
}
