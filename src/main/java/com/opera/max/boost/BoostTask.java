package com.opera.max.boost;

import android.content.Context;

import com.opera.max.BoostApplication;
import com.opera.max.core.web.SavingController;
import com.opera.max.ui.v2.PromoEligibility;

/**
 * The boost of the ad-block shortcut: switches ad blocking and the saving switch on, so that the
 * saving VPN blocks ads. Its result is shown by the ad-block result screen.
 */
public class BoostTask {
    BoostTask() {
    }

    public void start() {
        Context context = BoostApplication.getAppContext();
        PromoEligibility.setAdblockEnabled(context, true);
        if (!SavingController.isEnabled(context)) {
            SavingController.setSaving(context, true);
        }
    }

    /** The meter type of the result screen. */
    public BoostMeterType getResult() {
        return BoostMeterType.AdBlockMeter;
    }
}
