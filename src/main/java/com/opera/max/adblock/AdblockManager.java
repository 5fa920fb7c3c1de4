package com.opera.max.adblock;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;
import com.opera.max.core.web.SavingController;
import com.opera.max.ui.v2.PromoEligibility;

/**
 * Ad blocking as the saving service does it: on when the user's ad-block choice is on and the
 * saving switch is on, since the blocking runs in the saving VPN. The version of the blocking
 * rules is the one a rules update recorded in the "adblock" preferences (0 before any).
 */
public final class AdblockManager {
    private static final String PREFS_NAME = "adblock";
    private static final String KEY_RULES_VERSION = "rules_version";

    private static AdblockManager instance;

    private final Context context;

    public static synchronized AdblockManager getInstance() {
        if (instance == null) {
            instance = new AdblockManager(BoostApplication.getAppContext());
        }
        return instance;
    }

    private AdblockManager(Context context) {
        this.context = context;
    }

    public boolean isEnabled() {
        return PromoEligibility.isAdblockEnabled(context) && SavingController.isEnabled(context);
    }

    public int getRulesVersion() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(KEY_RULES_VERSION, 0);
    }
}
