package com.opera.max.ui.v2;

import android.content.Intent;

/**
 * Flags the v2 screens pass to each other as intent extras.
 */
public final class IntentExtras {
    private static final String MOBILE_ONLY = "com.opera.max.extra.MOBILE_ONLY";
    private static final String PERSISTENT = "com.opera.max.extra.PERSISTENT";

    private IntentExtras() {
    }

    /** Asks the opened screen to count mobile traffic only. */
    public static void setMobileOnly(Intent intent) {
        intent.putExtra(MOBILE_ONLY, true);
    }

    public static boolean isMobileOnly(Intent intent) {
        return intent != null && intent.getBooleanExtra(MOBILE_ONLY, false);
    }

    /** Asks the opened dialog to stay as it is: its buttons change nothing. */
    public static void setPersistent(Intent intent) {
        intent.putExtra(PERSISTENT, true);
    }

    public static boolean isPersistent(Intent intent) {
        return intent != null && intent.getBooleanExtra(PERSISTENT, false);
    }
}
