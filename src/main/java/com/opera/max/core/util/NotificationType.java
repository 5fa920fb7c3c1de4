package com.opera.max.core.util;

/**
 * Kinds of notification the app posts, as reported to the usage records. The constant name is the
 * reported value and is also put in the notification's launch intent.
 */
public enum NotificationType {
    SLEEP_MODE_CLOSE,
    TEST,
    FREE_WIFI,
    UPGRADE,
    OPEN_SAVING_BTN
}
