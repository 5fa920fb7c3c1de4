// Stand-in for the com.drarino.a.a ad SDK, written from this app's callers (not the SDK source).
package com.drarino.a.a;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

/**
 * An ad loader for one slot. The stand-in has no ad server, so a load answers, on the main
 * thread, with no ads; a() cancels the answer still to come.
 */
public final class d {
    private final Handler handler = new Handler(Looper.getMainLooper());
    final String slotId;
    private Runnable pending;

    d(String slotId) {
        this.slotId = slotId;
    }

    public void a(final q callback) {
        a();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                callback.a(Collections.<c>emptyList());
            }
        };
        handler.post(pending);
    }

    /** Cancels the load under way, if any. */
    public void a() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
