package com.opera.max.web;

/**
 * Why SleepModeManager works out again whether sleep mode is active.
 */
enum SleepModeEvent {
    Initialization,
    SettingsChanged,
    TimeUp,
    VpnPreparationStateChanged,
    FirstTimeUserGuideCompleted
}
