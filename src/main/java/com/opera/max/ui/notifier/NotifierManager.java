/*
 * Singleton that keeps named boolean notifier flags in a preference store and tells notifier views
 * when they change. Views ask isAnyEnabled() with a comma-separated key list. enable() and
 * clearFlags() write flags and, when something changed, post an UpdateEvent from the main thread.
 * checkVersion() works at most once per singleton; when the stored version code differs, it clears
 * the upgrade flag on a higher code and stores the current one.
 */
package com.opera.max.ui.notifier;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.opera.max.core.util.AppUtils;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.FloatWindowUtils;
import com.opera.max.core.util.PrefStore;

public final class NotifierManager {

    private static final NotifierManager instance = new NotifierManager();
    private final PrefStore prefs = new PrefStore("NotifierManager");
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set after the first checkVersion() call; later calls return at once.
     */
    private boolean upgradeChecked;

    public static NotifierManager getInstance() {
        return instance;
    }

    private NotifierManager() {
    }

    public final void checkVersion() {
        if (!upgradeChecked) {
            int currentVersion = AppUtils.getVersionCode();
            // -1 when nothing is stored, so any current code above -1 takes the upgrade branch.
            int oldVersion = prefs.getInt("version", -1);
            if (currentVersion != oldVersion) {
                if (currentVersion > oldVersion) {
                    // Clear the flags that belong to 'upgrade'.
                    clearFlags("upgrade");
                }

                if (!TextUtils.equals("none", "none")) {
                    // Enable the flags listed in 'none'.
                    enableAll("none");
                }
                // Remember the current version
                prefs.putInt("version", currentVersion);
            }
            upgradeChecked = true;
        }
    }

    /**
     * True for null, empty or comma-free text: 'a' is single, 'a,b' is not.
     */
    private static boolean isSingleKey(String keys) {
        return TextUtils.isEmpty(keys) || !keys.contains(",");
    }

    /**
     * Stops at the first trimmed key stored as true; 'flo_win' also needs float windows supported
     * and enabled. Empty keys give false.
     */
    public final boolean isAnyEnabled(String keys) {
        boolean enabled = false;
        if (!TextUtils.isEmpty(keys)) {
            String[] array = keys.split(",");
            for (String key : array) {
                key = key.trim();
                enabled = prefs.getBoolean(key, false);
                if (enabled) {
                    if ("flo_win".equals(key) && (!FloatWindowUtils.isSupported() || !FloatWindowUtils.isEnabled())) {
                        enabled = false;
                    }
                }
                if (enabled) {
                    break;
                }
            }
        }
        return enabled;
    }

    /**
     * Acts only on a single key; a stored true flag is set false and one update is posted.
     */
    public final void clearFlags(String key) {
        if (isSingleKey(key)) {
            String[] array = key.split(",");
            boolean isUpdated = false;
            for (String k : array) {
                if (prefs.preferences.contains(k)) {
                    if (prefs.getBoolean(k, false)) {
                        prefs.putBoolean(k.trim(), false);
                        isUpdated = true;
                    }
                }
            }
            if (isUpdated) {
                postUpdate();
            }
        }
    }

    /**
     * Comma lists are ignored, as in clearFlags().
     */
    public final void enable(String key) {
        if (isSingleKey(key)) {
            enableAll(key);
        }
    }

    private void enableAll(String keys) {
        String[] array = keys.split(",");
        boolean isUpdated = false;
        for (String k : array) {
            if (!prefs.getBoolean(k, false)) {
                prefs.putBoolean(k.trim(), true);
                isUpdated = true;
            }
        }
        if (isUpdated) {
            postUpdate();
        }
    }

    /**
     * The event is posted from the main looper even when flags are written on another thread.
     */
    private void postUpdate() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.post(new UpdateEvent());
            }
        });
    }
}
