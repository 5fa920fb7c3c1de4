package com.opera.max.web;

/**
 * Whether an app's traffic is let through on a network.
 */
public enum BlockState {
    UNBLOCKED,
    BLOCKED
}
