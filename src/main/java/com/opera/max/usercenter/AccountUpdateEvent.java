package com.opera.max.usercenter;

/**
 * Bus event posted when the signed-in account changes, so views showing the account refresh.
 */
public final class AccountUpdateEvent {
}
