package com.opera.max.interop.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which Features are on, kept in the "com.opera.max.features" preferences by feature name; a
 * feature never set has its default.
 */
public final class FeatureConfig {
    private static FeatureConfig instance;

    private final SharedPreferences prefs;

    public static synchronized FeatureConfig getInstance(Context context) {
        if (instance == null) {
            instance = new FeatureConfig(context.getApplicationContext());
        }
        return instance;
    }

    private FeatureConfig(Context context) {
        prefs = context.getSharedPreferences("com.opera.max.features", Context.MODE_PRIVATE);
    }

    public boolean isEnabled(Feature feature) {
        return prefs.getBoolean(feature.name(), feature.getDefault());
    }

    public void setEnabled(Feature feature, boolean enabled) {
        prefs.edit().putBoolean(feature.name(), enabled).apply();
    }
}
