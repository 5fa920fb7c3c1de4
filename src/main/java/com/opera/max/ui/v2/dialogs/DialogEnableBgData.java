/*
 * Asks the user to re-enable background data in a message dialog that cannot be dismissed with
 * Back or an outside tap. start reports a BgRestrictionEvent before launching it. When
 * GuardAppManager has visible apps, OK opens BgProtectionActivity. Without them the dialog shows a
 * single "got it" button, and OK asks BgDataRestrictionManager to refresh instead. Cancel shows a
 * short "check later" toast, and both buttons then close the dialog.
 */
package com.opera.max.ui.v2.dialogs;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.opera.max.BoostApplication;
import com.opera.max.statistics.BgRestrictionEvent;
import com.opera.max.statistics.OupengStatsReporter;
import com.opera.max.ui.v6.bgprotection.BgProtectionActivity;
import com.opera.max.ui.v6.bgprotection.GuardAppManager;
import com.opera.max.core.util.ToastUtils;
import com.opera.max.web.BgDataRestrictionManager;
import com.drarino.max.R;

public class DialogEnableBgData extends MessageDialogActivity {

    public static void start(Context context) {
        OupengStatsReporter.getInstance().report(new BgRestrictionEvent(1));
        Intent intent = new Intent(context, DialogEnableBgData.class);
        context.startActivity(intent);
    }
    private boolean finishOnPause;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        View view = super.createContentView(inflater, parent);
        setTitle(getString(R.string.v2_bd_restricted));
        // The check runs while the content is built, after the base class has bound the buttons,
        // so the single-button setup can change them here.
        if (!GuardAppManager.getInstance().hasVisibleApps()) {
            setSingleButtonMode();
            setOkText(getString(R.string.v6_button_got_it));
        }
        return view;
    }

    @Override
    protected String getMessage() {
        return getString(R.string.v2_enable_bd_to_connect_opera_max);
    }

    @Override
    protected String getOkText() {
        return getString(R.string.v2_go_to_settings);
    }

    @Override
    protected void onCancel() {
        ToastUtils.show(this, getString(R.string.v2_bgprotection_check_later), Toast.LENGTH_SHORT);
        super.onCancel();
    }

    @Override
    protected boolean isFinishOnTouchOutside() {
        return false;
    }

    @Override
    protected boolean isBackPressEnabled() {
        return false;
    }

    @Override
    protected void onOK() {
        if (GuardAppManager.getInstance().hasVisibleApps()) {
            BgProtectionActivity.start(this);
        } else {
            BgDataRestrictionManager.getInstance(BoostApplication.getAppContext()).refresh(false);
        }
        // Both branches end here, and the base handler finishes the activity.
        super.onOK();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (finishOnPause) {
            finishOnPause = false;
            finish();
        }
    }
}
