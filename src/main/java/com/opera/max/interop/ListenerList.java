package com.opera.max.interop;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners that are each told on the looper they were added on (the main looper when the adding
 * thread has none). A listener removed before a posted call runs is not told. Subclasses say what
 * telling a listener means.
 */
public abstract class ListenerList<T> {
    private final List<Entry<T>> entries = new ArrayList<Entry<T>>();

    private static final class Entry<T> {
        final T listener;
        final Handler handler;
        volatile boolean removed;

        Entry(T listener, Handler handler) {
            this.listener = listener;
            this.handler = handler;
        }
    }

    /**
     * Adds the listener unless it is already there.
     */
    public final synchronized void add(T listener, Looper looper) {
        if (listener == null) {
            return;
        }
        for (Entry<T> entry : entries) {
            if (entry.listener == listener) {
                return;
            }
        }
        Looper target = looper != null ? looper : Looper.getMainLooper();
        entries.add(new Entry<T>(listener, new Handler(target)));
    }

    /**
     * Returns whether the listener was there.
     */
    public final synchronized boolean remove(T listener) {
        for (int i = 0; i < entries.size(); i++) {
            Entry<T> entry = entries.get(i);
            if (entry.listener == listener) {
                entry.removed = true;
                entries.remove(i);
                return true;
            }
        }
        return false;
    }

    public final synchronized boolean isEmpty() {
        return entries.isEmpty();
    }

    /**
     * Posts one call to each listener on its own looper.
     */
    public final void notifyListeners() {
        List<Entry<T>> copy;
        synchronized (this) {
            copy = new ArrayList<Entry<T>>(entries);
        }
        for (final Entry<T> entry : copy) {
            entry.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!entry.removed) {
                        deliver(entry.listener);
                    }
                }
            });
        }
    }

    /**
     * Tells one listener; runs on the listener's looper.
     */
    protected abstract void deliver(T listener);
}
