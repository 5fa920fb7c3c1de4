package com.opera.max.events;

/**
 * Posted on the event bus after the network limit's two times were saved.
 */
public class SettingsChangedEvent {
}
