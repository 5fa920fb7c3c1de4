package com.opera.max.web;

/**
 * Brings what depends on the locale up to date after the user changed it: app labels are
 * localized, so ApplicationManager reads them again from the package manager.
 */
public final class LocaleRefresher {
    LocaleRefresher() {
    }

    public void refresh() {
        ApplicationManager manager = ApplicationManager.getInstance();
        manager.executor.submit(new InitialScanTask(manager));
    }
}
