package com.opera.max.ui.drarino;

/**
 * Follows the progress of a running task, in percent from 0 to 100.
 */
public interface ProgressListener {
    void onProgress(int progress);
}
