/*
 * Lock-screen app usage alert settings: adds a per-app traffic threshold, read from the JSON "min"
 * key in MiB, default 10 MiB.
 */
package com.opera.max.ui.lockscreen;

import org.json.JSONObject;

public final class AppSavingOptimizeConfig extends LockScreenFeatureConfig {

	/**
	 * the min bytes an app has to use
	 */
	int minBytes = 10 * 1024 * 1024;

	@Override
	final void loadFromJson(JSONObject source) {
		if (source != null) {
			super.loadFromJson(source);
			int min_bytes = source.optInt("min", -1);
			if (min_bytes >= 0) {
				minBytes = min_bytes * 1024 * 1024;
			}
		}
	}
}
