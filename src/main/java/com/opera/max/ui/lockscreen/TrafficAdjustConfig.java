/*
 * Traffic-adjust alert settings: the number of days added to the package update time, default 2.
 * Negative JSON values are ignored.
 */
package com.opera.max.ui.lockscreen;

import org.json.JSONObject;

public final class TrafficAdjustConfig extends LockScreenFeatureConfig {

	/**
	 * days added to the package start time
	 */
	int days = 2;

	@Override
	final void loadFromJson(JSONObject source) {
		if (source != null) {
			super.loadFromJson(source);
			int days = source.optInt("days", -1);
			if (days >= 0){
				this.days = days;
			}
		}
	}
}
