/*
 * Reports a finished upload to the debug activity. The upload button is enabled again whatever the
 * outcome, the last upload time is refreshed only on success, and then the result is shown.
 */
package com.opera.max.ui.v2;

import com.opera.max.core.upload.UploadListener;
import com.opera.max.core.dm.DmUploadResult;

final class DebugCallback implements UploadListener {
    final BoostDebugActivity activity;

    DebugCallback(BoostDebugActivity activity) {
        this.activity = activity;
    }

    DebugCallback(BoostDebugActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void onUploadFinished(boolean success, DmUploadResult params, Throwable error) {
        this.activity.setUploadButtonState(true);
        if (success) {
            this.activity.showLastUploadTime();
        }
        this.activity.showUploadResult(success, params, error);
    }
}
