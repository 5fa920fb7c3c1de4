/*
 * Handles the confirm click of a package usage setting dialog: it either forwards to a plain
 * listener, or validates the total and used inputs, stores them on the fragment, reports which one
 * changed and shows a toast before dismissing.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.ToastUtils;
import com.opera.max.core.util.UiEventReporter;
import com.drarino.max.R;

final class UsageSettingClickListener implements View.OnClickListener {
    private final View.OnClickListener listener;
    private final UsageSettingListener marker;
    final DrarinoPackageUsageSettingDialogFragment fragment;

    UsageSettingClickListener(final DrarinoPackageUsageSettingDialogFragment fragment, final View.OnClickListener listener) {
        this.fragment = fragment;
        this.listener = listener;
        this.marker = null;
    }

    UsageSettingClickListener(final DrarinoPackageUsageSettingDialogFragment fragment, final UsageSettingListener marker) {
        this.fragment = fragment;
        this.listener = null;
        this.marker = marker;
    }

    @Override
    public final void onClick(final View view) {
        if (this.listener != null) {
            this.listener.onClick(view);
        } else if (this.marker != null) {
            final Context appContext = BoostApplication.getAppContext();
            // Old values are captured before the fields are overwritten, so the change checks
            // below compare against the values from before this click.
            final String totalUsage = this.fragment.mTotalUsageText;
            final String usedUsage = this.fragment.mUsedUsageText;
            this.fragment.mTotalUsageText = this.fragment.mTotalUsageInputBox.getText().toString();
            // An empty or zero total keeps the dialog open with a toast, even though mTotalUsageText
            // already holds the new text.
            if (TextUtils.isEmpty(this.fragment.mTotalUsageText) || Integer.parseInt(this.fragment.mTotalUsageText) == 0) {
                ToastUtils.show(appContext, appContext.getResources().getString(R.string.usage_setting_click_listener_0117), 0);
                return;
            }
            this.fragment.mUsedUsageText = this.fragment.mUsedUsageInputBox.getText().toString();
            // An empty entry or a lone decimal point counts as zero used, e.g. . becomes 0.
            if (TextUtils.isEmpty(this.fragment.mUsedUsageText) || this.fragment.mUsedUsageText.equals(".")) {
                this.fragment.mUsedUsageText = "0";
            }
            // The fragment's mTotalUsageText and mUsedUsageText must be non-null before the click, because
            // equals is called on the old values.
            if (!totalUsage.equals(this.fragment.mTotalUsageText)) {
                // Each changed value reports its own event, so changing both reports twice.
                UiEventReporter.reportManuallyChangeTotalPackage();
            }
            if (!usedUsage.equals(this.fragment.mUsedUsageText)) {
                UiEventReporter.reportManuallyChangeUsedPackage();
            }
            ToastUtils.show(appContext, appContext.getResources().getString(R.string.usage_setting_click_listener_0118), 0);
        }
        // Skipped by the early return for a bad total; reached in listener mode, after a valid
        // save, or when neither listener nor marker is set.
        this.fragment.dismiss();
    }
}
