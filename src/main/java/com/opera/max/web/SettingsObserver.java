package com.opera.max.web;

import java.util.Observable;
import java.util.Observer;

/**
 * Applies changes of the app settings that sleep mode depends on but does not write itself:
 * pausing the app turns sleep mode off, resuming it lets sleep mode apply again.
 */
final class SettingsObserver implements Observer {
    private final SleepModeManager manager;

    SettingsObserver(SleepModeManager manager) {
        this.manager = manager;
    }

    @Override
    public void update(Observable observable, Object key) {
        if ("PAUSED".equals(key)) {
            SleepModeManager.onSettingsChanged(manager);
        }
    }
}
