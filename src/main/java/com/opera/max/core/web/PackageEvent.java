package com.opera.max.core.web;

/**
 * Posted on the event bus when an app was installed, updated or removed, so screens showing an
 * app's settings load them again.
 */
public class PackageEvent {
}
