package com.opera.max.ui.drarino;

import android.view.View;

/**
 * The usage screen's refresh text: redraws the last usage without animation.
 */
final class RefreshTextClickListener implements View.OnClickListener {
    private final CTUsageQueryActivity activity;

    RefreshTextClickListener(CTUsageQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CTUsageQueryActivity.refreshUsage(activity);
    }
}
