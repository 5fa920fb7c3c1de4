package com.opera.max.ui.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The rules of the four lock-screen prompts. They are kept as one JSON object in the
 * "lockscreen_config" preferences under {@link #KEY_CONFIG}, with one member per prompt
 * ("traffic_limit", "traffic_adjust", "saving_optimize", "app_saving_optimize"); a missing or
 * unreadable member leaves that prompt's defaults (off). The stored object is read on each call,
 * so a change applies at the next check.
 */
public final class LockScreenConfig {

    static final String PREFS_NAME = "lockscreen_config";
    static final String KEY_CONFIG = "config";

    private static LockScreenConfig instance;

    /**
     * The rules as read at one time.
     */
    static final class Settings {
        final TrafficLimitConfig trafficLimit = new TrafficLimitConfig();
        final TrafficAdjustConfig trafficAdjust = new TrafficAdjustConfig();
        final SavingOptimizeConfig savingOptimize = new SavingOptimizeConfig();
        final AppSavingOptimizeConfig appSavingOptimize = new AppSavingOptimizeConfig();
    }

    private LockScreenConfig() {
    }

    public static synchronized LockScreenConfig getInstance() {
        if (instance == null) {
            instance = new LockScreenConfig();
        }
        return instance;
    }

    Settings getSettings() {
        Settings settings = new Settings();
        SharedPreferences prefs = BoostApplication.getAppContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_CONFIG, null);
        if (stored != null) {
            try {
                JSONObject source = new JSONObject(stored);
                settings.trafficLimit.loadFromJson(source.optJSONObject("traffic_limit"));
                settings.trafficAdjust.loadFromJson(source.optJSONObject("traffic_adjust"));
                settings.savingOptimize.loadFromJson(source.optJSONObject("saving_optimize"));
                settings.appSavingOptimize.loadFromJson(source.optJSONObject("app_saving_optimize"));
            } catch (JSONException e) {
                // an unreadable config keeps the defaults
            }
        }
        return settings;
    }
}
