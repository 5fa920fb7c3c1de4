/*
 * Samples a device-wide byte counter on a background thread and turns the differences into speed
 * events. start makes the thread and posts SpeedSampler, which reschedules itself every intervalMs
 * while a handler exists. stop clears the handler and lastSampleTime under the same lock, so the
 * next start begins with a fresh baseline. readNetworkBytes supplies the counter for each sample.
 */
package com.opera.max.flowin;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.opera.max.core.util.IoUtils;

import java.io.BufferedReader;
import java.io.FileReader;

public class NetworkSpeedMonitor {

	volatile Handler handler;
	private volatile HandlerThread monitorThread;

	private static volatile NetworkSpeedMonitor instance;

	public static NetworkSpeedMonitor getInstance() {
		if (instance == null) {
			synchronized (NetworkSpeedMonitor.class) {
				if (instance == null) {
					instance = new NetworkSpeedMonitor();
				}
			}
		}
		return instance;
	}

	/**
	 * Set to 3000 ms on each start; the sampler waits this long between samples after the first
	 * pair.
	 */
	long intervalMs;
	/**
	 * Only SpeedSampler reads and writes this, so its value carries over from one run to the next.
	 */
	long lastTotalBytes = -1;
	volatile long lastSampleTime = -1;
	/**
	 * Guards thread setup and teardown, and the sampler's reschedule, so a stop can't race a
	 * repost.
	 */
	volatile Object lock = new Object();

	private NetworkSpeedMonitor() {}

	final Runnable sampler = new SpeedSampler(this);

	// Sums all counters of the mobile, ethernet and wifi interfaces, or else the received bytes
	// that Android counts.
	static long readNetworkBytes() {
		long totalBytes = 0;
		BufferedReader reader = null;
		FileReader file = null;
        final String PROCNETDEV = "/proc/net/dev";
		try {
			file = new FileReader(PROCNETDEV);
			reader = new BufferedReader(file, 1024);
			String line = null;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
                final String rmnet = "rmnet", eth = "eth";
				if (line.startsWith(rmnet) || line.startsWith(eth) || line.startsWith("wlan")) {
					// A matching line without a colon makes this index throw; the outer catch then
					// ends reading and returns the sum so far.
					String[] flow = line.split(":")[1].split(" ");
					for (String flowStr : flow) {
						try {
							if (!TextUtils.isEmpty(flowStr)) {
								totalBytes += Long.parseLong(flowStr);
							}
						} catch (Exception e) {
						}
					}
				}
			}
		} catch (Exception ex) {
			// Where /proc/net/dev cannot be opened (newer Android versions keep it from apps),
			// Android's traffic counters are read instead.
			if (file == null) {
				totalBytes = NetworkVelocityMonitor.readRxBytes();
			}
		} finally {
			IoUtils.closeQuietly(reader, file);
		}
		return totalBytes;
	}

	public final void start() {
		// Checked once outside the lock and again inside, so two racing calls make only one
		// thread.
		if (monitorThread == null) {
			synchronized (lock) {
				if (monitorThread == null) {
					intervalMs = 1000 * 3;
					monitorThread = new HandlerThread("NetworkVelocityMonitor");
					monitorThread.start();
					handler = new Handler(monitorThread.getLooper());
					handler.post(sampler);
				}
			}
		}

	}


	public final void stop() {
		if (monitorThread != null) {
			synchronized (lock) {
				if (monitorThread != null) {
					// Resetting to -1 makes the next run's first sample a baseline that posts no
					// speed.
					lastSampleTime = -1;
					handler.removeCallbacks(sampler);
					handler = null;
					monitorThread.quit();
					monitorThread = null;
				}
			}
		}
	}

}
