package com.opera.max.core.web;

/**
 * Posted on the event bus after the network rules of many apps were set at once. changed is false
 * when no app's rule took a new value.
 */
public class NetworkRulesEvent {
    public final boolean changed;

    public NetworkRulesEvent(boolean changed) {
        this.changed = changed;
    }
}
