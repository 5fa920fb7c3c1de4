package com.opera.max.core;

/**
 * The user's answer to the prompt that asks for the permission to draw over other apps.
 */
public enum FloWinPermissionChoice {
    OK,
    CANCEL
}
