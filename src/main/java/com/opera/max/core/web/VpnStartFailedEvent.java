package com.opera.max.core.web;

/**
 * Posted on the event bus when the VPN failed to start. supported says whether the device can
 * run the app's VPN at all: a supported device may succeed on a retry, an unsupported one never.
 */
public class VpnStartFailedEvent {
    public final boolean supported;

    public VpnStartFailedEvent(boolean supported) {
        this.supported = supported;
    }
}
