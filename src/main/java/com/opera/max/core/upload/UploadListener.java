package com.opera.max.core.upload;

import com.opera.max.core.dm.DmUploadResult;

/**
 * Told on the main thread when an upload of usage data has ended. The result lists the rows the
 * upload covered; on failure error says why the server did not take them.
 */
public interface UploadListener {
    void onUploadFinished(boolean success, DmUploadResult result, Throwable error);
}
