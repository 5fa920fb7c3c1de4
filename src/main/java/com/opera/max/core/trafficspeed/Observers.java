package com.opera.max.core.trafficspeed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of which of the app's activities are started and which one is in front, as the
 * activities report their start, stop, resume and pause.
 */
public final class Observers {
    private static final Observers instance = new Observers();

    private final List<Activity> started = new ArrayList<Activity>();
    private Activity resumed;

    private Observers() {
    }

    public static Observers getInstance() {
        return instance;
    }

    /** Called when the activity starts. */
    public synchronized void addListener(Activity activity) {
        if (!started.contains(activity)) {
            started.add(activity);
        }
    }

    /** Called when the activity stops. */
    public synchronized void removeListener(Activity activity) {
        started.remove(activity);
        if (resumed == activity) {
            resumed = null;
        }
    }

    public synchronized void resume(Activity activity) {
        resumed = activity;
    }

    public synchronized void pause(Activity activity) {
        if (resumed == activity) {
            resumed = null;
        }
    }
}
