/*
 * Tells the user that background data is restricted, either with a toast or with a modal dialog
 * activity. show picks the route: nothing when PromoEligibility.isEligible is true, a toast when
 * the restriction notice mode is on or the guide is running, and the dialog otherwise. The dialog
 * cannot be dismissed with Back or an outside tap. Its buttons depend on whether GuardAppManager
 * has visible apps, and OK opens BgProtectionActivity only in that case.
 */
package com.opera.max.ui.v2.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.opera.max.ui.v2.ActivityHelper;
import com.opera.max.ui.v2.NotificationModes;
import com.opera.max.ui.v2.PromoEligibility;
import com.opera.max.ui.v6.bgprotection.BgProtectionActivity;
import com.opera.max.ui.v6.bgprotection.GuardAppManager;
import com.opera.max.core.util.ToastUtils;
import com.opera.max.web.BgDataRestrictionManager;
import com.drarino.max.R;

public class DialogBgDataRestricted extends DialogActivityBase {
    public static void show(Context context) {
        if (PromoEligibility.isEligible(context))
            return;

        NotificationModes modes = NotificationModes.getInstance(context);
        if (modes.restrictionNotice.isEnabled() ||
                BgDataRestrictionManager.GuideStateReceiver.isGuideRunning()) {
            showToast(context);
        } else {
            launch(context);
        }
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, DialogBgDataRestricted.class);
        // The new-task flag is needed because show may be called with a non-activity context; any
        // failure to start is ignored.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
        }
    }

    public static void showToast(Context context) {
        ToastUtils.show(context, context.getString(R.string.v2_bd_toast_message), Toast.LENGTH_LONG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after the base onCreate, so the buttons are already bound; with no visible
        // apps Cancel is hidden and OK reads "got it" and only closes.
        if (!GuardAppManager.getInstance().hasVisibleApps()) {
            setSingleButtonMode();
            setOkText(getString(R.string.v6_button_got_it));
        } else {
            setOkText(getString(R.string.v6_button_check));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.v6_dialog_bgdata_restricted, parent, false);
        setTitle(getString(R.string.v2_bd_restricted));
        return view;
    }

    @Override
    protected void onCancel() {
        ToastUtils.show(this, getString(R.string.v2_bgprotection_check_later), Toast.LENGTH_SHORT);
        super.onCancel();
    }

    @Override
    protected void onOK() {
        if (GuardAppManager.getInstance().hasVisibleApps()) {
            BgProtectionActivity.start(this);
        }
        super.onOK();
    }

    @Override
    public void finish() {
        // The closing animation follows every finish path, including both buttons.
        super.finish();
        ActivityHelper.animateFinish(this);
    }
}
