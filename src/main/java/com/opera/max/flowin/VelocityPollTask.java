/*
 * Runs on the monitor's handler thread and shares its lastBytes, lastTime, handler and lock
 * fields. The first run after start only records a baseline and reposts at once; later runs wait
 * pollIntervalMs.
 */
package com.opera.max.flowin;

import android.os.SystemClock;

import com.opera.max.core.util.EventBus;

/**
 * One poll: sums received bytes, posts a NetworkSpeed rate against the previous sample, then
 * reschedules itself.
 */
final class VelocityPollTask implements Runnable {
    final NetworkVelocityMonitor monitor;

    VelocityPollTask(NetworkVelocityMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        long delayMs = 0;
        long lastTime = monitor.lastTime;
        boolean isFirstRun = lastTime < 0;
        long bytes = NetworkVelocityMonitor.readRxBytes();
        long now = SystemClock.uptimeMillis();

        if (!isFirstRun) {
            long deltaBytes = bytes - monitor.lastBytes;
            long deltaTime = now - monitor.lastTime;
            // For example, 300000 new bytes over 3000 ms gives 300000*1000/3000 = 100000 bytes/s;
            // an elapsed time of zero gives 0 and avoids dividing by zero.
            long bytesPerSec = deltaTime <= 0 ? 0 : ((deltaBytes * 1000) / deltaTime);
            EventBus.post(new NetworkSpeed(bytesPerSec));
        }

        monitor.lastTime = now;
        monitor.lastBytes = bytes;

        // The handler check and the repost happen under the lock that stop holds while it nulls
        // handler, so the task is not posted to a handler that stop has already cleared.
        synchronized (monitor.lock) {
            if (monitor.handler != null) {
                if (isFirstRun) {
                    delayMs = 0;
                } else {
                    delayMs = monitor.pollIntervalMs;
                }
                monitor.handler.postDelayed(monitor.pollTask, delayMs);
            }
        }
    }
}
