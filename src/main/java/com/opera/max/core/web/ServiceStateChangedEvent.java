package com.opera.max.core.web;

/**
 * Posted on the event bus when SavingController turns saving on or off.
 */
public class ServiceStateChangedEvent {
}
