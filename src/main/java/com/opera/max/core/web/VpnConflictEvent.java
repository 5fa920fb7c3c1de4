package com.opera.max.core.web;

/**
 * Posted on the event bus when another app's VPN took over, so the app's own VPN stopped.
 */
public class VpnConflictEvent {
}
