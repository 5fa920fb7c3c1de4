package com.opera.max.core.util;

/**
 * Where the user changed an app's blocking over mobile data, reported to analytics by its
 * constant name.
 */
public enum BlockSource {
    /** The dialog shown when a blocked app tries to connect. */
    BLOCKED_DIALOG,
    /** The list of apps with their blocking switches. */
    APP_BLOCK_LIST_PAGE
}
