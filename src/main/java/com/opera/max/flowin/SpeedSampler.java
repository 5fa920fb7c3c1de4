/*
 * Computes one network speed per run from two counter readings and posts it, then reschedules
 * itself. The first run after a start only records a baseline and reschedules with no delay, so
 * the first speed comes one sample later. Later runs post (1000 × byte difference) / elapsed ms
 * and wait intervalMs.
 */
package com.opera.max.flowin;

import android.os.SystemClock;

import com.opera.max.core.util.EventBus;

final class SpeedSampler implements Runnable {

	final NetworkSpeedMonitor monitor;

	SpeedSampler(NetworkSpeedMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public final void run() {
		long lastSampleTime = monitor.lastSampleTime;
		long totalBytes = NetworkSpeedMonitor.readNetworkBytes();
		long curTime = SystemClock.uptimeMillis();
		// A negative time means no earlier sample exists, so no speed can be computed yet.
		boolean first = lastSampleTime < 0;
		if (!first) {
			long interval = 0;
			long bytes = totalBytes - monitor.lastTotalBytes;
			long dur = curTime - monitor.lastSampleTime;
			// Elapsed time of zero or less gives a speed of 0 instead of dividing by zero.
			if (dur <= 0) {
				interval = 0;
			} else {
				// 30,000 bytes over 3,000 ms gives 1000 × 30,000 / 3,000 = 10,000 bytes per
				// second.
				interval = (1000L * bytes) / dur;
			}
			NetworkSpeed speed = new NetworkSpeed(interval);
			EventBus.post(speed);
		}
		monitor.lastSampleTime = curTime;
		monitor.lastTotalBytes = totalBytes;

		// The handler is checked under the monitor's lock, so a stop that cleared it ends the
		// chain.
		synchronized (monitor.lock) {
			if (monitor.handler != null) {
				monitor.handler.postDelayed(monitor.sampler, first ? 0 : monitor.intervalMs);
			}
		}
	}
}
