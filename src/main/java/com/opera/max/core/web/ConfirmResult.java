package com.opera.max.core.web;

/**
 * The user's answer to a confirmation, such as the VPN permission prompt or the firewall
 * question.
 */
public enum ConfirmResult {
    ACCEPT,
    /** Any answer other than acceptance, including dismissing the prompt. */
    DECLINE
}
