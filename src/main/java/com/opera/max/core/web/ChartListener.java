package com.opera.max.core.web;

/**
 * Receives data notifications from a ChartController on the main thread. Both methods are called
 * after every load, so a chart implements the one that suits it.
 */
public interface ChartListener {
    /** The controller's data changed. */
    default void onDataChanged() {
    }

    /** The controller finished a load. */
    default void onChartDataLoaded() {
    }
}
