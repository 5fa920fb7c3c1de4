package com.opera.max.ui.v6;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.opera.max.BoostApplication;
import com.opera.max.ui.v2.BaseActivity;
import com.opera.max.ui.v2.PromoEligibility;
import com.opera.max.ui.v2.dialogs.ShowOffDialog;

/**
 * The show-off promotion: offered once to an eligible user with show-off prompts on, over the
 * screen in front.
 */
public final class PromoManager {
    private static PromoManager instance;

    public static synchronized PromoManager getInstance() {
        if (instance == null) {
            instance = new PromoManager();
        }
        return instance;
    }

    /** Shows the promotion when it is due; true when it was shown. */
    public boolean showIfNeeded() {
        Context context = BoostApplication.getAppContext();
        Activity top = BaseActivity.getTopActivity();
        if (!(top instanceof FragmentActivity) || !PromoEligibility.isEligible(context)
                || !PromoEligibility.isShowOffEnabled(context)) {
            return false;
        }
        PromoEligibility.setEligible(context, false);
        ShowOffDialog.show((FragmentActivity) top);
        return true;
    }
}
