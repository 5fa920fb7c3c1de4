package com.opera.max.custom_views;

/**
 * Follows the progress a ProgressRing shows, frame by frame while it animates.
 */
public interface ProgressListener {
    /**
     * @param progress the progress now shown
     * @param maxProgress the progress the ring is heading for
     */
    void onProgressChanged(int progress, int maxProgress);
}
