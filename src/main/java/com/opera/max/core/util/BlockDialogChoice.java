package com.opera.max.core.util;

/**
 * The choice made in the app-blocked dialog, reported to analytics by its constant name. The SM_
 * constants are the same choices made while sleep mode is active.
 */
public enum BlockDialogChoice {
    UNBLOCK,
    UNBLOCK_FOR_SESSION,
    BLOCK_FOR_SESSION,
    BLOCK_FOREVER,
    SM_UNBLOCK,
    SM_UNBLOCK_FOR_SESSION,
    SM_BLOCK_FOR_SESSION,
    SM_BLOCK_FOREVER
}
