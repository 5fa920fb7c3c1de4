package com.opera.max.web;

/**
 * Runs on ApplicationManager's executor once the stored apps are loaded, and checks them against
 * the packages installed now.
 */
final class InitialScanTask implements Runnable {
    private final ApplicationManager manager;

    InitialScanTask(ApplicationManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        ApplicationManager.rescanInstalledApps(manager);
    }
}
