package com.opera.max.usercenter;

/**
 * Bus event posted when the user's portrait picture was replaced.
 */
public final class PortraitUpdateEvent {
}
