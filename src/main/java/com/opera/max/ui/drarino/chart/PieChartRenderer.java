package com.opera.max.ui.drarino.chart;

import b.a.d.PieChartBase;

/**
 * Draws the pie of BoostPieChart from its slices (the dataset) and their looks (the series),
 * keeping the margins the layout asks for around the pie.
 */
public class PieChartRenderer extends PieChartBase {

    public PieChartRenderer(b.a.b.a_2 dataset, b.a.c.a_2 series) {
        super(dataset, series);
    }

    /**
     * Room kept free, in pixels: horizontal on the left and right, vertical above and below.
     */
    public void setMargins(float horizontal, float vertical) {
        this.marginHorizontal = Math.max(0f, horizontal);
        this.marginVertical = Math.max(0f, vertical);
    }
}
