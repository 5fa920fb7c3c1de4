package com.opera.max.ui.v5.trafficsell;

/**
 * Event telling the sale service which phone-number segment the sale screen is on; the service
 * hands the value to TrafficSellSession, whose product requests carry it.
 */
public class SegmentShape {
    public String value;
}
