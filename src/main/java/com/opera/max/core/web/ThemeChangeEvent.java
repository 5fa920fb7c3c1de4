package com.opera.max.core.web;

/**
 * The user's answer in the VPN approval step, as handed to the screens that asked.
 */
public enum ThemeChangeEvent {
    ACCEPT,
    /** Any answer other than acceptance, including dismissing the prompt. */
    DECLINE
}
