package com.opera.max.core.web;

/**
 * Handed to a UsageListener when its TrafficRequest has loaded a new result; the request holds
 * the result.
 */
public final class UsageChange {
}
