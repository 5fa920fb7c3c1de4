/*
 * Pairs a user-center activity with a first-in, first-out queue of Runnables; the byte constructor
 * ignores its byte and delegates to the other constructor.
 */
package com.opera.max.usercenter;

import java.util.LinkedList;
import java.util.Queue;

final class ActivityTaskQueue {
    final UserCenterActivity activity;
    final Queue<Runnable> queue;

    ActivityTaskQueue(UserCenterActivity userCenterActivity, byte b) {
        this(userCenterActivity);
    }

    ActivityTaskQueue(UserCenterActivity userCenterActivity) {
        this.activity = userCenterActivity;
        this.queue = new LinkedList();
    }
}
