package com.opera.max.core.util;

/**
 * The user's answer in the update dialog, as reported by UiEventReporter.reportUpdateDialogChoice.
 * The reported value is toString(), which is the constant name.
 */
public enum UpdateDialogChoice {
    UPDATE,
    NOTNOW
}
