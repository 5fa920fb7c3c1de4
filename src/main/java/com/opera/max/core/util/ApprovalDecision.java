package com.opera.max.core.util;

/**
 * The user's answer to an allow/deny prompt, reported to analytics by its constant name.
 */
public enum ApprovalDecision {
    ALLOWED,
    DENIED
}
