package com.opera.max.ui.v5;

/**
 * Names of the intent extras that the home screen reads when it is launched. Each extra is keyed
 * by the constant's name().
 */
public enum LaunchExtra {
    /** Boolean: turn saving on once the home screen is shown. */
    ENABLE_SAVING,
    /** String: the PageId name of the page or screen to open. */
    EXTRA_SHOW_FRAGMENT,
    /** Boolean, default true: with the package usage page, go on to buy traffic. */
    EXTRA_BUY_TRAFFIC,
    /** Int: the SIM slot the package usage page acts on. */
    SLOT_ID,
    /** Int: id of a notification to cancel; 0 means none. */
    CANCLE_NOTIFICATION_ID
}
