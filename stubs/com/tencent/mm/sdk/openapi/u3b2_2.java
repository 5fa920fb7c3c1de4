// Stand-in for the WeChat SDK's API interface, written from this app's callers. The only
// implementation here (see u3b5) hands shares to the WeChat app installed on the device.
package com.tencent.mm.sdk.openapi;

/**
 * The app's handle on WeChat.
 */
public interface u3b2_2 {
    /** Whether WeChat is installed. */
    boolean α();

    /** Whether the installed WeChat supports the SDK's API. */
    boolean β();

    /** The API level the installed WeChat supports, 0 when there is none. */
    int γ();

    /** Called before a timeline share; returns whether WeChat accepted it. */
    boolean δ();

    /** Sends a request; returns whether it was handed to WeChat. */
    boolean α(u3b4 request);

    /** Registers the app id with WeChat; returns whether WeChat accepted it. */
    boolean α(String appId);
}
