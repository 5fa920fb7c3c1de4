package com.opera.max.core.upgrade;

/**
 * Told by UpdateManager of each step of an update, so the UI can show it: what was found, the
 * download and its progress, the installation, and why a check failed. Called on the main thread.
 */
public interface UpdateListener {
    void onUpdateAvailable(UpdateProfileEntity profile);

    /** The update should be offered in a dialog. */
    void showUpdateDialog(UpdateProfileEntity profile);

    void onUpToDate();

    void onNetworkOffline();

    void onNetworkError();

    void onUpgradeStarted();

    void onDownloadStarted(UpdateProfileEntity profile);

    /** progress is a percentage from 0 to 100. */
    void onDownloadProgress(int progress);

    void onDownloadFinished();

    void onDownloaded();

    void onReadyToInstall(UpdateProfileEntity profile);

    void onInstallStarted();

    void onInstallFailed();

    void showInstallGuide();

    void hideInstallGuide();

    /** An update is waiting, so the UI should flag it. */
    void onUpgradeFlagSet();

    void onUpgradeFlagCleared();
}
