package com.opera.max.core.download;

/**
 * Where the outcome of the app's downloads is reported: the DownloadListener set here hears
 * whether each download started, waits, or cannot be made.
 */
public final class DownloadController {
    private static DownloadController instance;

    private DownloadListener listener;

    private DownloadController() {
    }

    public static synchronized DownloadController getInstance() {
        if (instance == null) {
            instance = new DownloadController();
        }
        return instance;
    }

    /**
     * The listener told of downloads; null tells nobody.
     */
    public synchronized void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}
