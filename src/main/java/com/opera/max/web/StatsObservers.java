package com.opera.max.web;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observers of a statistics source, told when what it covers has to be worked out again, e.g.
 * because a new day began.
 */
public final class StatsObservers {
    /**
     * Told on the main thread.
     */
    public interface Observer {
        void onChanged();
    }

    private final CopyOnWriteArrayList<Observer> observers = new CopyOnWriteArrayList<Observer>();

    void add(Observer observer) {
        observers.addIfAbsent(observer);
    }

    void clear() {
        observers.clear();
    }

    void notifyObservers() {
        for (Observer observer : observers) {
            observer.onChanged();
        }
    }
}
