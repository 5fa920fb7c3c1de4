// Stand-in for the com.drarino.a.a ad SDK, written from this app's callers (not the SDK source).
package com.drarino.a.a;

import android.content.Context;
import android.util.Log;

/**
 * Reports an ad's impression or click by its tracking link. The stand-in has no ad server to
 * report to: the link is only logged.
 */
public final class l {
    private static final String TAG = "AdTracking";

    private l() {
    }

    public static void a(Context context, String trackingUrl) {
        Log.d(TAG, "not reported: " + trackingUrl);
    }
}
