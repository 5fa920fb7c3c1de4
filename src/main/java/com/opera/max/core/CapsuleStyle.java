package com.opera.max.core;

/**
 * What the floating window's capsule shows. The order matches the style labels offered in the
 * settings screen.
 */
public enum CapsuleStyle {
    /** The current network speed. */
    NETWRORK_VELOCITY,
    /** The traffic used so far. */
    TRAFFIC
}
