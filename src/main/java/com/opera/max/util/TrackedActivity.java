package com.opera.max.util;

import android.app.Activity;

/**
 * An activity that records itself as the current one while it is in the foreground, so code
 * that is not tied to a screen (a query's consent dialog, say) can show on whichever tracked
 * screen is in front.
 */
public class TrackedActivity extends Activity {
    private static Activity currentActivity;

    /**
     * The tracked activity in the foreground, or null when none is.
     */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
    }

    @Override
    protected void onPause() {
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onPause();
    }
}
