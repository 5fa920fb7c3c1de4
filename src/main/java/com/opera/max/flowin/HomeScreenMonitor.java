/*
 * Polls once a second, on its own background thread, whether the home screen is in front. It posts
 * a HomeScreenChanged event only when that state flips. FloWinManager reads isActive and calls
 * start and stop by its show mode. The constructor takes the first reading without posting, so the
 * first event marks a real change.
 */
package com.opera.max.flowin;

import android.os.Handler;
import android.os.HandlerThread;

import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.HomeScreenDetector;

public class HomeScreenMonitor {
    private volatile Handler handler;
    private volatile HandlerThread monitorThread;

    private static volatile HomeScreenMonitor instance;
    public static HomeScreenMonitor getInstance() {
        if (instance == null) {
            synchronized (HomeScreenMonitor.class) {
                if (instance == null) {
                    instance = new HomeScreenMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Volatile because the poll thread writes it and other threads read isActive.
     */
    private volatile boolean homeActive;

    public final boolean isActive() {
        return homeActive;
    }

    private HomeScreenMonitor() {
        refresh(false);
    }

    final void refresh(boolean notify) {
        boolean active = HomeScreenDetector.isHomeScreen();
        if (homeActive != active) {
            homeActive = active;
            if (notify) {
                EventBus.post(new HomeScreenChanged(homeActive));
            }
        }
    }

    /**
     * The handler is read once into a local, so a stop that clears the field mid-run doesn't cause
     * a null dereference; after stop the chain ends.
     */
    final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            refresh(true);
            Handler h = handler;
            if (h != null) {
                h.postDelayed(pollTask, 1000);
            }
        }
    };

    /**
     * Removes every pending poll before quitting the thread, so no task runs on a dead looper.
     */
    public final void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            monitorThread.quit();
            monitorThread = null;
            handler = null;
        }
    }

    /**
     * The thread is made only once, but each call posts one poll right away.
     */
    public final void start() {
        if (handler == null) {
            monitorThread = new HandlerThread("HomeScreenMonitorThread");
            monitorThread.start();
            handler = new Handler(monitorThread.getLooper());
        }
        handler.post(pollTask);
    }
}
