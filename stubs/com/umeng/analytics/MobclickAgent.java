// Stand-in for the Umeng analytics SDK, written from this app's callers (not the SDK source).
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * Analytics stand-in: there is no analytics service to report to, so events and sessions are not
 * sent anywhere. With debug mode on they are written to the log, so they can still be checked.
 */
public final class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static volatile boolean debugMode;

    private MobclickAgent() {
    }

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public static void onEvent(Context context, String eventId) {
        if (debugMode) {
            Log.d(TAG, "event " + eventId);
        }
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> params) {
        if (debugMode) {
            Log.d(TAG, "event " + eventId + " " + params);
        }
    }

    /** Marks the start of a session page; nothing is recorded beyond the debug log. */
    public static void onResume(Context context) {
        if (debugMode) {
            Log.d(TAG, "resume " + context);
        }
    }

    public static void onPause(Context context) {
        if (debugMode) {
            Log.d(TAG, "pause " + context);
        }
    }
}
