package com.opera.max.ui.lockscreen;

import org.json.JSONObject;

public final class TrafficLimitConfig extends LockScreenFeatureConfig {

	/**
	 * used percentage of the traffic package that triggers the alert
	 */
	int ratePercent = 10;
	/**
	 * used bytes that trigger the alert when there is no package total
	 */
	int minBytes = 25 * 1024 * 1024;

	@Override
	final void loadFromJson(JSONObject source) {
		if (source != null) {
			super.loadFromJson(source);
			double rate = source.optDouble("rate", -1.0f);
			// "rate" is a fraction from 0 to 1, stored as a truncated percent. 0.255 gives 25, and
			// 0.29 gives 28 through double rounding.
			if (rate >= 0 && rate <= 1.0f) {
				ratePercent = (int) (rate * 100.0f);
			}
			int min_bytes = source.optInt("min", -1);
			if (min_bytes >= 0) {
				minBytes = min_bytes * 1024 * 1024;
			}
		}
	}

}
