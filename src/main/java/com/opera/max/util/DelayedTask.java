package com.opera.max.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A handler that runs one piece of work later on its looper. Calls to {@link #schedule()} that
 * come before the work has run are merged, so several changes in a row lead to a single run.
 */
public abstract class DelayedTask extends Handler {
    private static final int MSG_RUN = 1;

    protected DelayedTask(Looper looper) {
        super(looper);
    }

    /**
     * Queues the work behind whatever the looper is already doing. Does nothing if a run is
     * already queued.
     */
    public final void schedule() {
        if (!hasMessages(MSG_RUN)) {
            sendEmptyMessage(MSG_RUN);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_RUN) {
            run();
        } else {
            super.handleMessage(msg);
        }
    }

    /**
     * The work, run on the looper's thread.
     */
    protected abstract void run();
}
