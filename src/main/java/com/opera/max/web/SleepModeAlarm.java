package com.opera.max.web;

/**
 * The two daily alarms of sleep mode; their names are the alarm intents' actions.
 */
enum SleepModeAlarm {
    StartSleepMode,
    EndSleepMode
}
