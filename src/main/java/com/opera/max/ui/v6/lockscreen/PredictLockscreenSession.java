package com.opera.max.ui.v6.lockscreen;

import java.util.ArrayList;
import java.util.List;

/**
 * A lock-screen session about the predicted apps (package names) it lists.
 */
public class PredictLockscreenSession extends LockscreenSession {
    private final List<String> apps = new ArrayList<String>();

    public PredictLockscreenSession(String topCard, List<String> apps) {
        super(topCard);
        this.apps.addAll(apps);
    }

    public List<String> getPredictedApps() {
        return apps;
    }

    public void clearPredictedApps() {
        apps.clear();
    }
}
