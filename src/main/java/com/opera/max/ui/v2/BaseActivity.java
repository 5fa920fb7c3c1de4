package com.opera.max.ui.v2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.opera.max.ui.v5.theme.StatusBarTheme;
import com.opera.max.ui.v5.theme.WindowTheme;

import java.lang.ref.WeakReference;

/**
 * Root of the app's activities. It keeps track of the activity in front, and gives subclasses a
 * hook to theme the window once their content is in place. Being an AppCompatActivity (so a
 * FragmentActivity), it offers both fragment managers and a toolbar as the action bar.
 */
public class BaseActivity extends AppCompatActivity {
    /** The last resumed activity, held weakly so it can be collected once destroyed. */
    private static WeakReference<Activity> topActivity = new WeakReference<Activity>(null);

    /**
     * The activity most recently resumed, or null when none is alive.
     */
    public static Activity getTopActivity() {
        return topActivity.get();
    }

    private Handler handler;

    /** A handler on the main thread, for work the screen posts to itself. */
    protected Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    @Override
    protected void onResume() {
        super.onResume();
        topActivity = new WeakReference<Activity>(this);
    }

    @Override
    protected void onDestroy() {
        if (topActivity.get() == this) {
            topActivity = new WeakReference<Activity>(null);
        }
        super.onDestroy();
    }

    /**
     * Called by a subclass once its content view is set: colours the status bar and the window
     * background with the current theme.
     */
    protected void onContentReady() {
        StatusBarTheme.apply(this);
        WindowTheme.apply(this);
    }
}
