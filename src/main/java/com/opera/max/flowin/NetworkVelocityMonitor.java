/*
 * Keeps one process-wide poller that samples total received bytes on its own background thread.
 * start creates a HandlerThread and posts VelocityPollTask, which compares each reading with
 * lastBytes and lastTime and then reposts itself. stop removes the task, quits the thread and sets
 * lastTime back to -1. start and stop use double-checked locking on lock, and the task takes the
 * same lock before reposting, so it stops reposting once stop has cleared handler.
 */
package com.opera.max.flowin;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;

import com.opera.max.core.util.ObjectPrinter;

public class NetworkVelocityMonitor {
    /**
     * Previous sample, written by the poll task; a lastTime of -1 means no baseline has been taken
     * yet.
     */
    long lastBytes = -1;
    volatile long lastTime = -1;
    /**
     * Delay between polls after the first one; start sets it to 3000 ms each time.
     */
    long pollIntervalMs;

    private volatile HandlerThread thread;
    volatile Handler handler;
    volatile Object lock;
    final Runnable pollTask;

    private static volatile NetworkVelocityMonitor instance;

    private NetworkVelocityMonitor() {
        lock = new Object();
        pollTask = new VelocityPollTask(this);
    }

    /**
     * Lazy singleton; the volatile field lets the unlocked first check see a fully built instance.
     */
    public static NetworkVelocityMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkVelocityMonitor.class) {
                if (instance == null) {
                    instance = new NetworkVelocityMonitor();
                }
            }
        }

        return instance;
    }

    /**
     * Tries wlan0 and falls back to eth0 only when wlan0 reports zero or less. If a lookup throws,
     * the result is 0, or the wlan0 value when only the eth0 lookup fails.
     */
    static long getWifiRxBytes() {
        long bytes = 0;
        try {
            bytes = (Long)ObjectPrinter.invokeStatic(TrafficStats.class, "getRxBytes",
                    new Class[] {String.class}, "wlan0");
            if (bytes <= 0) {
                bytes = (Long)ObjectPrinter.invokeStatic(TrafficStats.class, "getRxBytes",
                        new Class[] {String.class}, "eth0");
            }
        } catch (Exception e) {
        }
        return bytes;
    }

    /**
     * Same fallback scheme as getWifiRxBytes, with bt-pan first and bnep0 second.
     */
    static long getBluetoothRxBytes() {
        long bytes = 0;
        try {
            bytes = (Long)ObjectPrinter.invokeStatic(TrafficStats.class, "getRxBytes",
                    new Class[] {String.class}, "bt-pan");
            if (bytes <= 0) {
                bytes = (Long)ObjectPrinter.invokeStatic(TrafficStats.class, "getRxBytes",
                        new Class[] {String.class}, "bnep0");
            }
        } catch (Exception e) {
        }
        return bytes;
    }

    /**
     * Bytes received so far over Wi-Fi, mobile data and Bluetooth, from Android's traffic
     * counters.
     */
    static long readRxBytes() {
        return getWifiRxBytes() + TrafficStats.getMobileRxBytes() + getBluetoothRxBytes();
    }

    public final void start() {
        if (thread == null) {
            synchronized (lock) {
                if (thread == null) {
                    pollIntervalMs = 3 * 1000;
                    thread = new HandlerThread("NetworkVelocityMonitor");
                    thread.start();
                    handler = new Handler(thread.getLooper());
                    // Posted with no delay, so the first sample is taken at once.
                    handler.post(pollTask);
                }
            }
        }
    }

    public final void stop() {
        if (thread != null) {
            synchronized (lock) {
                if (thread != null) {
                    // Reset so that the first poll after the next start only records a baseline
                    // and does not report a rate across the stopped gap.
                    lastTime = -1;
                    handler.removeCallbacks(pollTask);
                    handler = null;
                    thread.quit();
                    thread = null;
                }
            }
        }
    }
}
