/*
 * Starts an activity in a new task kept out of the recents list, and does nothing while
 * AppSettings reports launches as blocked; the static lock serializes concurrent callers.
 */
package com.opera.max.ui.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.opera.max.core.AppSettings;

public class ActivityLauncher extends BaseLocaleActivity {
    public static synchronized void launch(Context context, Class<? extends Activity> clazz) {
        if (!AppSettings.getInstance().isLaunchBlocked()) {
            Intent intent = new Intent(context, clazz);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        }
    }
}
