package com.opera.max.web;

import android.os.Handler;
import android.os.Looper;

/**
 * Told by TimeManager of date, time and time zone changes, on the looper of the thread that
 * created it (the main looper when that thread has none).
 */
public abstract class TimeListener {
    final Handler handler;

    protected TimeListener() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /**
     * @param changes bitmask: 1 date, 2 time, 4 time zone
     */
    protected abstract void onTimeChanged(int changes);
}
