package com.opera.max.core.util;

/**
 * The button the user picked in the APN guide dialog, reported to analytics by its constant name.
 */
public enum ApnGuideChoice {
    GO_TO_SETTING,
    CANCEL,
    NO_MORE_PROMPT
}
