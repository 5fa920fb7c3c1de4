package com.opera.max.core.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;

import com.opera.max.util.DeviceInfo;

/**
 * Checks of the device state that decide whether the app may show its lock-screen pages, and the
 * app's version code.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /**
     * Whether the keyguard is showing.
     */
    public static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    /**
     * Whether a lock-screen page may be shown now: the screen is locked and no call is going on.
     */
    public static boolean isAvailable(Context context) {
        if (!isScreenLocked(context)) {
            return false;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return true;
        }
        int mode = am.getMode();
        return mode != AudioManager.MODE_IN_CALL && mode != AudioManager.MODE_IN_COMMUNICATION
                && mode != AudioManager.MODE_RINGTONE;
    }

    public static int getVersionCode() {
        return DeviceInfo.getVersionCode();
    }
}
