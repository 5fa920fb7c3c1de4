package com.opera.max.ui.drarino.chart;

/**
 * Which traffic a chart shows per app: traffic saved or traffic used.
 */
public enum InterestType {
    TRAFFIC_SAVED,
    TRAFFIC_USED
}
