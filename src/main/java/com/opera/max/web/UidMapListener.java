package com.opera.max.web;

import java.util.Set;

/**
 * Connects a UidMapper to ApplicationManager: the mapper reads the apps from it and reports
 * Linux uids that went away.
 */
final class UidMapListener {
    private final ApplicationManager manager;

    UidMapListener(ApplicationManager manager) {
        this.manager = manager;
    }

    Set<AppInfo> getApps() {
        return manager.getAllApps();
    }

    void onUidRemoved(int uid) {
        manager.resetUid(uid);
    }
}
