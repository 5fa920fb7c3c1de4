package com.opera.max.sdk.traffic_sell;

/**
 * Posted on the EventBus when a purchase's pay entry has closed; PayEntryActivity then finishes.
 */
public class PayEntryClosedEvent {
}
