package com.opera.max.web;

/**
 * Posted on the event bus after sleep mode's settings changed and its state was worked out again.
 */
public class SleepModeSettingsChangedEvent {
}
