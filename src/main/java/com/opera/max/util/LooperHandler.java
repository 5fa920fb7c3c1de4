package com.opera.max.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A one-shot timer on a looper (the calling thread's, or the main looper when the calling thread
 * has none). schedule arms it, replacing any pending run; fire and trigger run it as soon as the
 * looper gets to it; cancel drops a pending run. When it runs, onFire is called; its default calls
 * onTimeout, whose default calls handle, so a subclass overrides whichever of the three it names.
 */
public abstract class LooperHandler extends Handler {
    private static final int MSG_FIRE = 1;

    public LooperHandler() {
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public LooperHandler(Looper looper) {
        super(looper);
    }

    /**
     * Runs once after delayMillis, replacing a run that was pending.
     */
    public void schedule(long delayMillis) {
        removeMessages(MSG_FIRE);
        sendEmptyMessageDelayed(MSG_FIRE, Math.max(0L, delayMillis));
    }

    /** Runs as soon as possible, replacing a run that was pending. */
    public void fire() {
        schedule(0L);
    }

    /** Same as fire(). */
    public void trigger() {
        fire();
    }

    public void cancel() {
        removeMessages(MSG_FIRE);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_FIRE) {
            onFire();
        }
    }

    protected void onFire() {
        onTimeout();
    }

    protected void onTimeout() {
        handle();
    }

    protected void handle() {
    }
}
