package com.opera.max.ui.v2;

import android.content.Context;

import com.opera.max.BoostApplication;
import com.opera.max.core.AppManager;
import com.opera.max.core.PreferenceKey;
import com.opera.max.core.PreferenceListener;
import com.opera.max.core.web.NetworkType;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reports how far the user has got through the first-use experience. The flags are the matching
 * AppManager preferences, so they change as the first-run screens record their progress there;
 * each change is passed on to the SettingChangeListeners on the main thread.
 */
public final class OnboardingManager {
    private static OnboardingManager instance;

    private final AppManager appManager;
    private final CopyOnWriteArrayList<SettingChangeListener> listeners =
            new CopyOnWriteArrayList<SettingChangeListener>();

    private final PreferenceListener preferenceListener = new PreferenceListener() {
        @Override
        public void onPreferenceChanged(PreferenceKey key, boolean value) {
            OnboardingFlag flag = flagOf(key);
            if (flag != null) {
                for (SettingChangeListener listener : listeners) {
                    listener.onSettingChanged(flag, value);
                }
            }
        }
    };

    public static synchronized OnboardingManager getInstance(Context context) {
        if (instance == null) {
            instance = new OnboardingManager(context.getApplicationContext());
        }
        return instance;
    }

    public static OnboardingManager getInstance() {
        return getInstance(BoostApplication.getAppContext());
    }

    private OnboardingManager(Context context) {
        appManager = AppManager.getInstance(context);
        appManager.addListener(preferenceListener);
    }

    public boolean isFlagSet(OnboardingFlag flag) {
        return appManager.getBoolean(keyOf(flag));
    }

    /**
     * Registering the same listener twice has no further effect.
     */
    public void addListener(SettingChangeListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    /**
     * The networks whose traffic the user's figures count, as chosen in the app's settings.
     */
    public NetworkType getMode() {
        return appManager.getTrafficFilter();
    }

    private static PreferenceKey keyOf(OnboardingFlag flag) {
        switch (flag) {
            case FIRST_RUN_EXPERIENCE_SHOWN:
            default:
                return PreferenceKey.FIRST_RUN_EXPERIENCE_SHOWN;
        }
    }

    private static OnboardingFlag flagOf(PreferenceKey key) {
        for (OnboardingFlag flag : OnboardingFlag.values()) {
            if (keyOf(flag) == key) {
                return flag;
            }
        }
        return null;
    }
}
