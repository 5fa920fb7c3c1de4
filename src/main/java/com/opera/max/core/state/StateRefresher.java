package com.opera.max.core.state;

import android.os.Handler;
import android.os.Looper;

import com.opera.max.core.sim.SimManager;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.DataUpdateEvent;

/**
 * Makes the screens that derive their look from the app's state (theme, floating window,
 * figures) re-read it after a setting that feeds into it has changed, such as night mode. Calls
 * made close together are merged into one refresh on the main thread.
 */
public final class StateRefresher {
    private static StateRefresher instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean pending;

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            synchronized (StateRefresher.this) {
                pending = false;
            }
            // No new package summary, only a changed local state.
            EventBus.post(new DataUpdateEvent(SimManager.getInstance().getActiveSim(), null, true));
        }
    };

    private StateRefresher() {
    }

    public static synchronized StateRefresher getInstance() {
        if (instance == null) {
            instance = new StateRefresher();
        }
        return instance;
    }

    public synchronized void refresh() {
        if (!pending) {
            pending = true;
            handler.post(refreshTask);
        }
    }
}
