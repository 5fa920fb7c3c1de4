package com.opera.max.ui.lockscreen;

/**
 * Posted on the event bus when the app usage list has been refreshed.
 */
public final class LockScreenUtils {
}
