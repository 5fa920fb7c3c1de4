package com.opera.max.core.web;

/**
 * Posted on the event bus when recorded traffic changes.
 */
public class TrafficChangedEvent {
}
