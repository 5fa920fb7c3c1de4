package com.opera.max.ui.v2;

import com.opera.max.core.upload.UploadListener;
import com.opera.max.core.upload.UploadRequest;

final class DebugCallback implements UploadListener {
    final BoostDebugActivity activity;

    private DebugCallback(BoostDebugActivity activity) {
        this.activity = activity;
    }

    DebugCallback(BoostDebugActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void onUploadFinished(boolean success, UploadRequest params, Throwable error) {
        BoostDebugActivity.access$700(this.activity);
        if (success) {
            this.activity.showLastUploadTime();
        }
        BoostDebugActivity.access$800(this.activity, success, params, error);
    }
}
