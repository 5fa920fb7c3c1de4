package com.opera.max.core.web;

/**
 * Told by TurboCoordinator when a download passing through the saving service needs the user's
 * consent. scenario identifies the download's stream; the answer goes back to SafeDownloadManager
 * under it.
 */
public interface TurboListener {
    void onSafeDownloadQuery(int scenario, DownloadInfo info);
}
