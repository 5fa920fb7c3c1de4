package com.opera.max.core.upgrade;

import com.opera.max.core.util.UiEventReporter;

/**
 * Drives the update of the app once an update has been found: it starts the download through
 * UpgradeManager and tells its UpdateListener, which shows the steps to the user.
 */
public class UpdateManager {
    private static UpdateManager instance;

    private UpdateListener listener;

    protected UpdateManager() {
    }

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * The listener told of the update's steps; null tells nobody.
     */
    public synchronized void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Starts downloading the update the profile describes. manual says whether the user asked
     * for it (rather than the app starting it by itself); it is reported with the download.
     */
    public void startUpdate(boolean manual, UpdateProfileEntity profile) {
        UpdateListener current;
        synchronized (this) {
            current = listener;
        }
        UiEventReporter.reportUpgradeDownload(manual);
        if (current != null) {
            current.onDownloadStarted(profile);
        }
        UpgradeManager.getInstance().downloadUpgrade();
    }
}
