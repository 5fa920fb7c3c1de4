package com.opera.max.ui.v6.lockscreen;

import java.util.ArrayList;
import java.util.List;

/**
 * A lock-screen session about the saving apps (package names) it lists.
 */
public class SavingLockscreenSession extends LockscreenSession {
    private final List<String> apps = new ArrayList<String>();

    public SavingLockscreenSession(String topCard, List<String> apps) {
        super(topCard);
        this.apps.addAll(apps);
    }

    public List<String> getSavingApps() {
        return apps;
    }

    public void clearSavingApps() {
        apps.clear();
    }
}
