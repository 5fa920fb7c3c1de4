package com.opera.max.ui.v5.timeline;

/**
 * How a timeline app row states its savings: in bytes or as a share of the total.
 */
public enum CardUsageType {
    CARD_USAGE_BYTES,
    CARD_USAGE_PERCENT
}
