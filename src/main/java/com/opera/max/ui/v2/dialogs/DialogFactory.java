package com.opera.max.ui.v2.dialogs;

import android.app.Activity;
import android.content.Context;

import com.opera.max.web.ConnectionManager;

/**
 * Dialogs that must come before an action: showIfRequired shows the one the action needs now,
 * if any; one that could not be shown on an activity waits until showPending.
 */
public final class DialogFactory {
    /** The actions that may need a dialog first. */
    public enum DialogType {
        /**
         * Alerting about apps' background data: impossible while the system restricts the app's
         * background data on every network, so the restriction dialog comes first.
         */
        APP_BLOCKING
    }

    private static DialogType pending;

    private DialogFactory() {
    }

    /** Shows the dialog the action needs; true when one was shown or is waiting. */
    public static boolean showIfRequired(Context context, DialogType type) {
        if (type == DialogType.APP_BLOCKING && ConnectionManager.getInstance().isFullyRestricted()) {
            if (context instanceof Activity) {
                DialogBgDataRestricted.launch(context);
            } else {
                pending = type;
            }
            return true;
        }
        return false;
    }

    /** Shows a dialog left waiting by showIfRequired, when it is still needed. */
    public static void showPending(Activity activity) {
        DialogType type = pending;
        pending = null;
        if (type != null) {
            showIfRequired(activity, type);
        }
    }
}
