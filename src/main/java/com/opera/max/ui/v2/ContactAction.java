/*
 * Kinds of contact request the web page can make of the app.
 */
package com.opera.max.ui.v2;

public enum ContactAction {
    PICK_CONTACT,
    ADD_HISTORY_CONTACT,
    PICK_HISTORY_CONTACT,
    CLEAR_HISTORY_CONTACT,
    CHECK_PHONE_IN_CONTACT
}
