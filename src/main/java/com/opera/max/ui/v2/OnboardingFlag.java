package com.opera.max.ui.v2;

/**
 * Steps of the first-use experience that OnboardingManager records as done or not.
 */
public enum OnboardingFlag {
    /** The first-run screen has been gone through. */
    FIRST_RUN_EXPERIENCE_SHOWN
}
