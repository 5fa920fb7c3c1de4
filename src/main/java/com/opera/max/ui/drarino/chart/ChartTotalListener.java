package com.opera.max.ui.drarino.chart;

/**
 * Told the total a chart shows whenever it changes.
 */
public interface ChartTotalListener {
    void onTotalChanged(long total);
}
