package com.opera.max.ui.v2;

/**
 * Told by OnboardingManager when an onboarding flag changes.
 */
public interface SettingChangeListener {
    void onSettingChanged(OnboardingFlag setting, boolean value);
}
