package com.opera.max.core;

/**
 * Whether the permission to draw over other apps was held after the system screen returned.
 */
public enum FloWinPermissionResult {
    SUCCEEDED,
    FAILED
}
