package com.opera.max.usercenter;

/**
 * Bus event posted when stored user details (name, phone, portrait, sign-in state) change.
 */
public final class UserInfoChangedEvent {
}
