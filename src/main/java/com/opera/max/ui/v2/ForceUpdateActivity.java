package com.opera.max.ui.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.opera.max.core.upgrade.UpdateManager;
import com.opera.max.ui.v2.dialogs.MessageDialogActivity;
import com.drarino.max.R;

/**
 * Asks for an update once the server has put this version in direct mode (no saving) on both
 * mobile and Wi-Fi; OK checks for the update.
 */
public class ForceUpdateActivity extends MessageDialogActivity {
    private static boolean shown;

    /** Shows the dialog (once per run) when it is due; true when it was started. */
    public static synchronized boolean showIfNeeded(Activity activity) {
        NotificationModes modes = NotificationModes.getInstance((Context) activity);
        if (shown || !modes.isEnabled(NotificationModes.Event.VPN_DIRECT_MODE_ON_MOBILE)
                || !modes.isEnabled(NotificationModes.Event.VPN_DIRECT_MODE_ON_WIFI)) {
            return false;
        }
        shown = true;
        activity.startActivity(new Intent(activity, ForceUpdateActivity.class));
        return true;
    }

    @Override
    protected String getMessage() {
        return getString(R.string.v2home_force_update_message);
    }

    @Override
    protected void onOK() {
        UpdateManager.getInstance().checkForUpdate();
        super.onOK();
    }
}
