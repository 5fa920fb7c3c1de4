package com.opera.max.core.web;

/**
 * Posted on the event bus when the data plan (traffic package) or what is known of its use
 * changes.
 */
public class PackageChangedEvent {
}
