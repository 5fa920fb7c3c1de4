package com.opera.max.ui.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.opera.max.ui.v2.dialogs.MessageDialogActivity;
import com.opera.max.web.OnboardingState;
import com.drarino.max.R;

/**
 * Greets a user who installed through a partner (the install referrer), once.
 */
public class CobrandActivity extends MessageDialogActivity {
    private static final String PREFS = "cobrand";
    private static final String KEY_SHOWN = "shown";
    private static final String EXTRA_PARTNER = "partner";

    /** Shows the greeting when there is a partner and it was not shown yet; true when started. */
    public static boolean showIfNeeded(Activity activity) {
        OnboardingState state = OnboardingState.getInstance(activity);
        String partner = state.isLoaded() ? state.getInstallReferrer() : null;
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (TextUtils.isEmpty(partner) || prefs.getBoolean(KEY_SHOWN, false)) {
            return false;
        }
        prefs.edit().putBoolean(KEY_SHOWN, true).apply();
        activity.startActivity(new Intent(activity, CobrandActivity.class).putExtra(EXTRA_PARTNER, partner));
        return true;
    }

    @Override
    protected String getMessage() {
        return getString(R.string.v2home_cobrand_message, getIntent().getStringExtra(EXTRA_PARTNER));
    }
}
