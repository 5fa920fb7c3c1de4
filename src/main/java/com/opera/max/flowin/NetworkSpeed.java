/*
 * An event carrying one sampled transfer rate in bytes per second, which SpeedSampler posts on the
 * EventBus.
 */
package com.opera.max.flowin;

public final class NetworkSpeed {
	public final long bytesPerSecond;

	public NetworkSpeed(long bytesPerSecond) {
		this.bytesPerSecond = bytesPerSecond;
	}

	@Override
	public final String toString() {
		return super.toString() + " bytesPerSecond:" + bytesPerSecond;
	}
}
