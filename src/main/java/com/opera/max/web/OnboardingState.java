package com.opera.max.web;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.ui.v2.OnboardingFlag;
import com.opera.max.ui.v2.OnboardingManager;

/**
 * How far the user has got through the first-use steps, and where the app was installed from.
 * The first-run step is the one OnboardingManager records; the other steps and the install
 * referrer are kept in the "com.opera.max.onboarding" preferences.
 */
public final class OnboardingState {
    private static OnboardingState instance;

    /**
     * The steps done, as read when getFlags was called.
     */
    public static final class Flags {
        public final boolean firstRunExperienceShown;
        public final boolean blockedAppsEntryHidden;
        public final boolean savingsOffShown;

        Flags(boolean firstRunExperienceShown, boolean blockedAppsEntryHidden, boolean savingsOffShown) {
            this.firstRunExperienceShown = firstRunExperienceShown;
            this.blockedAppsEntryHidden = blockedAppsEntryHidden;
            this.savingsOffShown = savingsOffShown;
        }
    }

    private final Context context;
    private final SharedPreferences prefs;

    public static synchronized OnboardingState getInstance(Context context) {
        if (instance == null) {
            instance = new OnboardingState(context.getApplicationContext());
        }
        return instance;
    }

    private OnboardingState(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("com.opera.max.onboarding", Context.MODE_PRIVATE);
    }

    /** The state is read from preferences, which are always at hand. */
    public boolean isLoaded() {
        return true;
    }

    public Flags getFlags() {
        return new Flags(OnboardingManager.getInstance(context).isFlagSet(OnboardingFlag.FIRST_RUN_EXPERIENCE_SHOWN),
                prefs.getBoolean("blocked_apps_entry_hidden", false),
                prefs.getBoolean("savings_off_shown", false));
    }

    /**
     * The referrer the app was installed with, or null when none was recorded.
     */
    public String getInstallReferrer() {
        return prefs.getString("install_referrer", null);
    }
}
