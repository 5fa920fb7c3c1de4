/*
 * Runnable whose run calls the notifier's updateVisibility, letting that update be queued.
 */
package com.opera.max.ui.notifier;

final class Notifier$1 implements Runnable {
    final Notifier notifier;

    Notifier$1(Notifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public final void run() {
        notifier.updateVisibility();
    }
}
