package com.opera.max.core.util;

/**
 * The outcome of the dual-SIM check, reported to analytics by its constant name. No outcome is
 * defined yet.
 */
public enum DualSimCheckResult {
}
