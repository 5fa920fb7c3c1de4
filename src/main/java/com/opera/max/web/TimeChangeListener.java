package com.opera.max.web;

/**
 * Works out sleep mode again after the clock, date or time zone changed, since its start and end
 * times are times of the local day.
 */
final class TimeChangeListener extends TimeListener {
    private final SleepModeManager manager;

    TimeChangeListener(SleepModeManager manager) {
        this.manager = manager;
    }

    @Override
    protected void onTimeChanged(int changes) {
        SleepModeManager.onSettingsChanged(manager);
    }
}
