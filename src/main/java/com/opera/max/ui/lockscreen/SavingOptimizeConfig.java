/*
 * Settings for the saving-status alert: two alert time lengths, defaulting to 12*60 and 6*60, and
 * a byte threshold. Each is read from JSON only when non-negative.
 */
package com.opera.max.ui.lockscreen;

import org.json.JSONObject;

public final class SavingOptimizeConfig extends LockScreenFeatureConfig {

	/**
	 * 1st alert time length
	 */
	int timeLength1 = 12 * 60;

	/**
	 * 2nd alert time length
	 */
	int timeLength2 = 6 * 60;
	/**
	 * the min bytes
	 */
	int minBytes = 10 * 1024 * 1024;

	@Override
	final void loadFromJson(JSONObject source) {
		if (source != null) {
			super.loadFromJson(source);
			int time_length1 = source.optInt("time_length1", -1);
			if (time_length1 >= 0) {
				timeLength1 = time_length1;
			}
			int time_length2 = source.optInt("time_length2", -1);
			if (time_length2 >= 0) {
				timeLength2 = time_length2;
			}
			int min_bytes = source.optInt("min", -1);
			if (min_bytes >= 0) {
				// The value is given in MiB. For example, "min": 5 gives 5 * 1024 * 1024 =
				// 5,242,880 bytes.
				minBytes = min_bytes * 1024 * 1024;
			}
		}
	}

}
