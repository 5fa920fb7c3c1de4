/*
 * Result receiver that, when a result arrives, removes pendingTask's queued callback from the
 * shared handler and runs it at once; pendingTask must be set first.
 */
package com.opera.max.util;

import android.os.Bundle;
import android.os.ResultReceiver;

final class IMEController$1 extends ResultReceiver {
    PendingTask pendingTask;

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        HandlerHolder.handler.removeCallbacks(this.pendingTask);
        this.pendingTask.run();
    }

    protected IMEController$1() {
        super(null);
    }
}
