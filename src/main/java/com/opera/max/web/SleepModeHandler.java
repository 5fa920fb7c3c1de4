package com.opera.max.web;

import android.os.Looper;

import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.SleepModeChangedEvent;
import com.opera.max.util.DelayedTask;

/**
 * Applies sleep mode setting changes once the current work on the looper is done, so several
 * changes in a row are applied together. Since a setting change can start or end sleep mode, a
 * SleepModeChangedEvent follows.
 */
final class SleepModeHandler extends DelayedTask {
    private final SleepModeManager manager;

    SleepModeHandler(SleepModeManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    protected void run() {
        SleepModeManager.onSettingsChanged(manager);
        EventBus.post(new SleepModeChangedEvent(manager.isInSleepMode()));
    }
}
