package com.opera.max.ui.drarino;

import android.view.View;

/**
 * The usage screen's refresh button: queries the usage again, like retry.
 */
final class RefreshButtonClickListener implements View.OnClickListener {
    private final CTUsageQueryActivity activity;

    RefreshButtonClickListener(CTUsageQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new UsageRetryClickListener(activity).onClick(v);
    }
}
