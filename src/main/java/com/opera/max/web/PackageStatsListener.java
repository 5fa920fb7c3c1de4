package com.opera.max.web;

import android.content.Context;

import java.util.Observable;
import java.util.Observer;

/**
 * Hears from ApplicationManager, between start and stop, each time its list of apps changes (an
 * app installed, updated or removed), on the thread that made the change. Subclasses override
 * onChanged, onStatsChanged or onManagerChanged.
 */
public abstract class PackageStatsListener {
    private final Observer observer = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            onChanged(ApplicationManager.getInstance());
        }
    };
    private boolean started;

    protected PackageStatsListener() {
    }

    /**
     * @param context any context; the manager is the application's
     */
    protected PackageStatsListener(Context context) {
        ApplicationManager.getInstance(context);
    }

    public final synchronized void start() {
        if (!started) {
            started = true;
            ApplicationManager.addObserver(ApplicationManager.getInstance(), observer);
        }
    }

    public final synchronized void stop() {
        if (started) {
            started = false;
            ApplicationManager.removeObserver(ApplicationManager.getInstance(), observer);
        }
    }

    /** Same as start. */
    public final void register() {
        start();
    }

    /** Same as stop. */
    public final void unregister() {
        stop();
    }

    /**
     * The apps changed. Passes on to onStatsChanged unless overridden.
     */
    public void onChanged(ApplicationManager manager) {
        onStatsChanged(manager);
    }

    /**
     * The apps changed, when onChanged is not overridden. Passes on to onManagerChanged unless
     * overridden.
     */
    public void onStatsChanged(ApplicationManager manager) {
        onManagerChanged(manager);
    }

    /**
     * The apps changed, when neither onChanged nor onStatsChanged is overridden.
     */
    public void onManagerChanged(ApplicationManager manager) {
    }
}
