package com.opera.max;

import android.app.Application;
import android.content.Context;

import com.opera.max.ui.app.CurrentActivity;
import com.opera.max.ui.notifier.NotifierManager;
import com.umeng.fb.DrarinoFeedbackManager;

/**
 * The application. Keeps the instance for the code that reaches it statically, and runs the
 * program's start-up once, when the process starts or when a service or screen asks for it first.
 */
public class BoostApplication extends Application {
    private static BoostApplication sInstance;

    private boolean initialized;

    public static BoostApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ensureInitialized();
    }

    public final synchronized void ensureInitialized() {
        if (!initialized) {
            initialized = true;
            initialize();
        }
    }

    /** Start-up that nothing else starts: the managers whose receivers and listeners must be live. */
    public void initialize() {
        CurrentActivity.install(this);
        NotifierManager.getInstance().checkVersion();
        DrarinoFeedbackManager.getInstance().init(this);
    }
}
