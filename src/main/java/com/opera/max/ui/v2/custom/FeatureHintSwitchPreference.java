package com.opera.max.ui.v2.custom;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

/**
 * A switch preference whose summary is a hint about the feature; the hint is dropped with
 * clearHint once the screen showing it goes away.
 */
public class FeatureHintSwitchPreference extends SwitchPreference {
    public FeatureHintSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearHint() {
        setSummary(null);
    }
}
