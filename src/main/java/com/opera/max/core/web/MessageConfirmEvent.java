package com.opera.max.core.web;

/**
 * Posted on the event bus when a data package query needs the user's consent before it sends its
 * verification SMS. The answer comes back as a ConfirmResult event.
 */
public class MessageConfirmEvent {
}
