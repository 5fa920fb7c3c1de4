package com.opera.max.ui.v5.timeline;

/**
 * The state a timeline state change is about: roaming, the saving switch, or Wi-Fi.
 */
public enum StateKind {
    ROAMING,
    SAVINGS,
    WIFI
}
