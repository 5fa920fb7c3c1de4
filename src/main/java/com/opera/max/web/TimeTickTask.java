package com.opera.max.web;

/**
 * Hands one change notice from TimeManager to a listener, on the listener's handler.
 */
final class TimeTickTask implements Runnable {
    private final TimeListener listener;
    private final int changes;

    TimeTickTask(TimeListener listener, int changes) {
        this.listener = listener;
        this.changes = changes;
    }

    @Override
    public void run() {
        listener.onTimeChanged(changes);
    }
}
