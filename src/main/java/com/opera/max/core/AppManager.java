package com.opera.max.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.opera.max.BoostApplication;
import com.opera.max.core.web.NetworkType;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's on/off preferences, kept in SharedPreferences under the PreferenceKey names. Writes
 * that change a value are announced to the registered PreferenceListeners on the main thread.
 */
public final class AppManager {
    private static final String PREFS_NAME = "app_preferences";

    /**
     * Set in builds that run with a reduced feature set; such builds offer no bypass VPN and no
     * lock-screen or free Wi-Fi prompts.
     */
    public static boolean restricted;

    private static AppManager instance;

    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<PreferenceListener> listeners =
            new CopyOnWriteArrayList<PreferenceListener>();

    private AppManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppManager(context.getApplicationContext());
        }
        return instance;
    }

    public static AppManager getInstance() {
        return getInstance(BoostApplication.getAppContext());
    }

    public boolean getBoolean(PreferenceKey key) {
        return prefs.getBoolean(key.name(), key.getDefaultValue());
    }

    /**
     * Stores the value. Listeners hear of it only when it differs from the stored one.
     */
    public void setBoolean(PreferenceKey key, boolean value) {
        synchronized (this) {
            if (getBoolean(key) == value) {
                return;
            }
            prefs.edit().putBoolean(key.name(), value).apply();
        }
        notifyListeners(key, value);
    }

    /**
     * The networks whose traffic the usage figures count: all of them while Wi-Fi traffic is
     * shown, otherwise mobile only.
     */
    public NetworkType getTrafficFilter() {
        return getBoolean(PreferenceKey.SHOW_WIFI_TRAFFIC) ? NetworkType.ANY : NetworkType.MOBILE;
    }

    public void addListener(PreferenceListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(PreferenceListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(final PreferenceKey key, final boolean value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (PreferenceListener listener : listeners) {
                listener.onPreferenceChanged(key, value);
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners(key, value);
                }
            });
        }
    }
}
