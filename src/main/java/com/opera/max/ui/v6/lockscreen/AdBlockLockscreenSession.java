package com.opera.max.ui.v6.lockscreen;

import java.util.ArrayList;
import java.util.List;

/**
 * A lock-screen session about the apps whose ads were blocked (package names) it lists.
 */
public class AdBlockLockscreenSession extends LockscreenSession {
    private final List<String> apps = new ArrayList<String>();

    public AdBlockLockscreenSession(String topCard, List<String> apps) {
        super(topCard);
        this.apps.addAll(apps);
    }

    public List<String> getBlockedApps() {
        return apps;
    }

    public void clearBlockedApps() {
        apps.clear();
    }
}
