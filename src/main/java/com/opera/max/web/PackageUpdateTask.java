package com.opera.max.web;

/**
 * Runs on ApplicationManager's executor and takes up the packages queued as changed.
 */
final class PackageUpdateTask implements Runnable {
    private final ApplicationManager manager;

    PackageUpdateTask(ApplicationManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        ApplicationManager.updatePendingPackages(manager);
    }
}
