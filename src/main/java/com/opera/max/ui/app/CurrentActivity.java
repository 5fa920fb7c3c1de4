package com.opera.max.ui.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.opera.max.BoostApplication;

import java.lang.ref.WeakReference;

/**
 * Keeps track of the activity the user currently sees. It listens to the activity lifecycle of
 * the application: an activity becomes current when it resumes, and stops being current when it
 * pauses or is destroyed. Only a weak reference is kept, so a finished activity is never held.
 * Tracking starts when this class is first used, or earlier through install().
 */
public final class CurrentActivity {
    private static WeakReference<Activity> current = new WeakReference<Activity>(null);
    private static boolean installed;

    private static final Application.ActivityLifecycleCallbacks callbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    set(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    clear(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    clear(activity);
                }
            };

    static {
        BoostApplication app = BoostApplication.getInstance();
        if (app != null) {
            install(app);
        }
    }

    private CurrentActivity() {
    }

    /**
     * Starts tracking for the application. Calling it again does nothing. The application should
     * call it at start-up, so that activities resumed before the first get() are known.
     */
    public static synchronized void install(Application application) {
        if (!installed) {
            installed = true;
            application.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    /**
     * The resumed activity, or null when none of the application's activities is in front.
     */
    public static synchronized Activity get() {
        Activity activity = current.get();
        if (activity != null && activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    static synchronized void set(Activity activity) {
        current = new WeakReference<Activity>(activity);
    }

    static synchronized void clear(Activity activity) {
        if (current.get() == activity) {
            current = new WeakReference<Activity>(null);
        }
    }
}
