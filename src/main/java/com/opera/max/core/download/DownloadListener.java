package com.opera.max.core.download;

/**
 * Told by DownloadController what became of a download the app was asked to make.
 */
public interface DownloadListener {
    /** The download began. */
    void onStarted();

    /** The download waits for Wi-Fi instead of using mobile data. */
    void onQueuedMobile();

    /** The download cannot be made on this device. */
    void onUnsupported();

    /** The download waits for the user to confirm it over mobile data. */
    void onPendingConfirm();
}
