/*
 * Shows a confirm dialog that explains APN setup using the app name and a version string. OK opens
 * the system APN settings, and Cancel only closes. Both buttons report the choice. When the
 * checkbox is ticked, they also store need_check_apn as false and report NO_MORE_PROMPT as a
 * second event.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.R;
import com.opera.max.BoostApplication;
import com.opera.max.core.AppSettings;
import com.opera.max.core.util.ApnGuideChoice;
import com.opera.max.core.util.NetworkUtils;
import com.opera.max.core.util.UiEventReporter;
import com.opera.max.core.util.StringUtils;

public class ApnGuideDialog extends ConfirmDialog {
    @InjectView(R.id.save_apn_record_confirm)
    private CheckBox mNoMorePrompt;

    @Override
    protected final View createContent(LayoutInflater inflater, ViewGroup container) {
        // mNoMorePrompt is bound here and cleared by releaseContent, so saveNoMorePromptChoice
        // relies on running between those two calls.
        View base = inflater.inflate(R.layout.save_apn_guide_dialog, container, false);

        ButterKnife.inject(this, base);

        setTitle(this.getString(R.string.dr_body_more));
        setCancelText(this.getString(R.string.cancel));
        setOkText(this.getString(R.string.ok));

        Context context = BoostApplication.getAppContext();
        String appName = StringUtils.formatName(context.getString(R.string.APPNAME));

        // Both explanation texts take the same two arguments, the app name first and then this
        // version string.
        String versionStr = NetworkUtils.getVersionString();

        ((TextView)base.findViewById(R.id.apn_guide_before_explanation)).setText(
                this.getString(R.string.apn_guide_dialog_before_explanation, appName, versionStr)
        );
        ((TextView)base.findViewById(R.id.apn_guide_after_explanation)).setText(
                this.getString(R.string.apn_guide_dialog_after_explanation, appName, versionStr)
        );

        return base;
    }

    @Override
    public final void releaseContent() {
        ButterKnife.reset(this);
    }


    @Override
    protected void onOK() {
        super.onOK();

        UiEventReporter.reportApnGuideDialogChoice(ApnGuideChoice.GO_TO_SETTING);

        saveNoMorePromptChoice();

        // This action string names the system APN settings screen. The screen is started only
        // after the choice has been reported and saved.
        Intent intent = new Intent("android.settings.APN_SETTINGS");
        this.startActivity(intent);
    }

    @Override
    protected void onCancel() {
        super.onCancel();

        UiEventReporter.reportApnGuideDialogChoice(ApnGuideChoice.CANCEL);

        saveNoMorePromptChoice();
    }

    private void saveNoMorePromptChoice() {
        // An unticked box leaves need_check_apn as it was and sends no extra report.
        if ( mNoMorePrompt.isChecked() ) {
            AppSettings.getInstance().setBoolean("need_check_apn", false);
            UiEventReporter.reportApnGuideDialogChoice(ApnGuideChoice.NO_MORE_PROMPT);
        }
    }
}
