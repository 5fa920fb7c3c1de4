package com.opera.max.ui.v5.chart;

/**
 * Supplies the labels of a chart axis: the text for a value on the axis, and whether the label at
 * a tick index is drawn highlighted.
 */
public interface CoorGenerator {
    String format(double value);

    boolean isHighlighted(int index);
}
