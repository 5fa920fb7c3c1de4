package com.opera.max.ui.v5;

/**
 * Told by the compression list's header when the user has set the global compression level.
 */
public interface CompressLevelListener {
    void onCompressLevelChanged(int level);
}
