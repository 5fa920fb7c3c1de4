package com.opera.max.core.util;

import android.content.SharedPreferences;

/**
 * The app's general preferences file, for small counters and flags that belong to no other
 * settings store. Read and write it through {@link #sharedPreferences}.
 */
public final class AppPreferences {
    public final SharedPreferences sharedPreferences;

    AppPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }
}
