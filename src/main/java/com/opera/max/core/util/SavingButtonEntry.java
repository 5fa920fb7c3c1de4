package com.opera.max.core.util;

/**
 * Where the saving switch was turned on or off, as reported with the saving-button event. The
 * constant name is the reported value.
 */
public enum SavingButtonEntry {
    ON_HOME_CENTER,
    ON_HOME_TOP_LEFT,
    ON_NOTIFICATON
}
