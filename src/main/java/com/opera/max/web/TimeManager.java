/*
 * A lazily created registry of TimeListener objects, which the date-time receiver reaches through
 * peekInstance. On each change, every registered listener gets a TimeTickTask with the change
 * bits, posted to that listener's own handler.
 */
package com.opera.max.web;

import java.util.ArrayList;
import java.util.List;

public class TimeManager {

	private static TimeManager instance = null;

    static void notifyListeners(TimeManager manager, int changes) {
        // Holds the list lock while posting, so add and remove cannot alter the list
        // mid-iteration.
        synchronized (manager.listeners) {
            for (TimeListener l : manager.listeners) {
                l.handler.post(new TimeTickTask(l, changes));
            }
        }
    }
    
    /**
     * Double-checked creation. peekInstance instead returns null until this has run once.
     */
    public static TimeManager getInstance() {
        if(instance == null) {
            synchronized(TimeManager.class) {
                if(instance == null) {
                    instance = new TimeManager();
                }
            }
        }
        return instance;
    }

    static synchronized TimeManager peekInstance() {
        return instance;
    }

    /**
     * Every access in this class synchronizes on the list itself.
     */
    final List<TimeListener> listeners = new ArrayList<TimeListener>();


    private TimeManager() {

    }
    
    
    public final void addListener(TimeListener timeListener) {
        synchronized(listeners) {
            listeners.add(timeListener);
        }
    }
    
    public final void removeListener(TimeListener timeListener) {
        synchronized(listeners) {
            listeners.remove(timeListener);
        }
    }
    
}
