package com.opera.max.web;

import com.opera.max.core.web.SleepModeChangedEvent;

/**
 * Tells ApplicationManager's listeners when sleep mode starts or ends, since the sleep-mode
 * rules then take over from the normal ones or give way to them.
 */
final class AppEventListener {
    private final ApplicationManager manager;

    AppEventListener(ApplicationManager manager) {
        this.manager = manager;
    }

    public void onEventMainThread(SleepModeChangedEvent event) {
        manager.notifyDataChanged();
    }
}
