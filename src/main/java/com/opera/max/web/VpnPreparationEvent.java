package com.opera.max.web;

/**
 * Posted on the event bus when the user's approval of the app's VPN may have changed.
 */
public class VpnPreparationEvent {
}
