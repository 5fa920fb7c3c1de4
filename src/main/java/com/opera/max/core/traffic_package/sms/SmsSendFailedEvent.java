package com.opera.max.core.traffic_package.sms;

/**
 * Posted on the event bus when the SMS of a data package query could not be sent, for example
 * because the SIM card cannot send it.
 */
public class SmsSendFailedEvent {
}
