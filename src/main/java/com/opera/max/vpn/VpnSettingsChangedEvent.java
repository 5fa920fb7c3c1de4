package com.opera.max.vpn;

/**
 * Posted on the event bus when the remote configuration changed the VPN's settings (the apps and
 * hosts it sends directly).
 */
public class VpnSettingsChangedEvent {
}
