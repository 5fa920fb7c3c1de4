/*
 * Activity that sets the default locale and the base context's resource configuration to
 * Simplified Chinese in onCreate, then applies action bar, status bar and window themes through a
 * delayed task. Observers calls follow the lifecycle in pairs: the listener is added in onStart
 * and removed in onStop, and resume and pause track onResume and onPause.
 */
package com.opera.max.ui.v2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.opera.max.core.trafficspeed.Observers;
import com.opera.max.ui.v2.BaseActivity;
import com.opera.max.core.util.DelayedTasks;
import com.opera.max.ui.v5.theme.ActionBarTheme;
import com.opera.max.ui.v5.theme.StatusBarTheme;
import com.opera.max.ui.v5.theme.WindowTheme;

import java.util.Locale;

public class BaseLocaleActivity extends BaseActivity {

    private final Runnable mApplyThemes = new Runnable() {
        @Override
        public void run() {
            DelayedTasks.remove(this);

            ActionBarTheme.apply(BaseLocaleActivity.this);
            StatusBarTheme.apply(BaseLocaleActivity.this);
            WindowTheme.apply(BaseLocaleActivity.this);
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs after super.onCreate, so only resources resolved from here on use the locale;
        // it goes through the deprecated Configuration.locale field and updateConfiguration.
        Locale locale = Locale.SIMPLIFIED_CHINESE;
        Locale.setDefault(locale);
        Configuration config = getBaseContext().getResources().getConfiguration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // Themes are applied later, through DelayedTasks with a delay argument of 100, not during
        // onCreate.
        DelayedTasks.post(mApplyThemes, 100L);
    }

    @Override
    protected void onDestroy() {
        DelayedTasks.remove(mApplyThemes);

        // Swaps in an empty View as content before super.onDestroy, replacing the activity's view
        // hierarchy.
        setContentView(new View(this));

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        Observers.getInstance().addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        Observers.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Observers.getInstance().resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Observers.getInstance().pause(this);
    }

}
