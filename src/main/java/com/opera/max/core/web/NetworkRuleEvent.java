package com.opera.max.core.web;

/**
 * Posted on the event bus after the network rule (blocked or allowed) of one app was set.
 * changed is false when the rule already had the value set.
 */
public class NetworkRuleEvent {
    public final boolean changed;

    public NetworkRuleEvent(boolean changed) {
        this.changed = changed;
    }
}
