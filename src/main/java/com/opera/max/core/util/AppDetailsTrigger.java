package com.opera.max.core.util;

/**
 * What opened the app details screen, reported to analytics by its constant name. No trigger is
 * defined yet.
 */
public enum AppDetailsTrigger {
}
