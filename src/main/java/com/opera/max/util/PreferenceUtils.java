package com.opera.max.util;

import android.content.SharedPreferences;

/**
 * Helpers for SharedPreferences.
 */
public final class PreferenceUtils {
    private PreferenceUtils() {
    }

    /** Writes the editor's changes in the background; a null editor does nothing. */
    public static void apply(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }
}
