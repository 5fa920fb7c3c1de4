package com.opera.max.ui.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.opera.max.core.web.SavingController;
import com.opera.max.ui.v2.dialogs.MessageDialogActivity;
import com.drarino.max.R;

/**
 * Tells the user, once, that the VPN runs while saving is off; OK turns saving on.
 */
public class SavingsOffActivity extends MessageDialogActivity {
    private static final String PREFS = "savings_off";
    private static final String KEY_SHOWN = "shown";

    /** Shows the notice when saving is off and it was not shown yet; true when started. */
    public static boolean showIfNeeded(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (SavingController.isSavingOn(activity) || prefs.getBoolean(KEY_SHOWN, false)) {
            return false;
        }
        prefs.edit().putBoolean(KEY_SHOWN, true).apply();
        activity.startActivity(new Intent(activity, SavingsOffActivity.class));
        return true;
    }

    @Override
    protected String getMessage() {
        return getString(R.string.v2home_savings_off_message);
    }

    @Override
    protected void onOK() {
        SavingController.setSaving(this, true);
        super.onOK();
    }
}
