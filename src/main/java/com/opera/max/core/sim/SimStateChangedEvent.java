package com.opera.max.core.sim;

/**
 * Posted on the event bus when a SIM card's state or the SIM used for mobile data changes.
 * Subscribers read the new state from SimManager.
 */
public final class SimStateChangedEvent {
}
