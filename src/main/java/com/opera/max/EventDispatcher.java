/*
 * Counts started activities through lifecycle callbacks registered when the singleton is built,
 * and turns each move of that count between zero and one into onForeground or onBackground calls.
 * The count and the slot table are guarded by the instance's lock, and the added listeners live in
 * a copy-on-write list. Dispatch merges both into one snapshot and calls them outside the lock.
 */
package com.opera.max;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether the app is in the foreground, that is whether one of its activities is started,
 * and tells ForegroundListeners when that changes, on the main thread. Besides the listeners
 * added, one listener can be set per numbered slot (a screen sets itself while it lives); a slot
 * listener that is a ForegroundListener hears of the changes too.
 */
public final class EventDispatcher {
    private static EventDispatcher instance;

    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }

    private final CopyOnWriteArrayList<ForegroundListener> listeners = new CopyOnWriteArrayList<ForegroundListener>();
    private final SparseArray<Object> slots = new SparseArray<Object>();
    private int startedActivities;

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    private EventDispatcher() {
        // If this runs before BoostApplication.onCreate has stored the instance, no callbacks are
        // registered. Since the singleton is never rebuilt, no change is ever dispatched after
        // that.
        Application application = BoostApplication.getInstance();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new LifecycleCounter());
        }
    }

    public void addForegroundListener(ForegroundListener listener) {
        // Adding a listener that is already present keeps a single entry, so it still hears each
        // change once.
        listeners.addIfAbsent(listener);
    }

    /** Sets the slot's listener; null clears the slot. */
    public synchronized void setListener(int slot, Object listener) {
        if (listener == null) {
            slots.remove(slot);
        } else {
            slots.put(slot, listener);
        }
    }

    private void dispatch(boolean foreground) {
        // Listeners are called outside the lock, so a slow one does not hold up setListener on
        // other threads. A listener that is both added and set in a slot is called twice.
        List<ForegroundListener> targets = new ArrayList<ForegroundListener>(listeners);
        synchronized (this) {
            for (int i = 0; i < slots.size(); i++) {
                Object listener = slots.valueAt(i);
                if (listener instanceof ForegroundListener) {
                    targets.add((ForegroundListener) listener);
                }
            }
        }
        for (ForegroundListener listener : targets) {
            if (foreground) {
                listener.onForeground();
            } else {
                listener.onBackground();
            }
        }
    }

    private final class LifecycleCounter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            boolean changed;
            synchronized (EventDispatcher.this) {
                // Post-increment: only the start that finds the count at zero dispatches; 0 to 1
                // fires, 1 to 2 does not.
                changed = startedActivities++ == 0;
            }
            if (changed) {
                dispatch(true);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            boolean changed;
            synchronized (EventDispatcher.this) {
                // The positive check keeps the count from going below zero when a stop arrives
                // with no counted start, such as for an activity started before these callbacks
                // were registered: 0 stays 0 and nothing fires, while 1 to 0 fires.
                changed = startedActivities > 0 && --startedActivities == 0;
            }
            if (changed) {
                dispatch(false);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
