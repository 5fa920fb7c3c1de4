/*
 * Connects LimitSettingsBase to AppSettings: both limit getters read from the AppSettings
 * singleton, and setLimits stores the first and then the second limit before posting a single
 * SettingsChangedEvent. The title and summary text come from string resources.
 */
package com.opera.max.ui.v5;

import com.opera.max.R;
import com.opera.max.core.AppSettings;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.TrafficLimit;
import com.opera.max.events.SettingsChangedEvent;

/**
 * Edits the two global traffic limits held by AppSettings.
 */
public final class LimitSettingsActivity extends LimitSettingsBase {
	@Override
	protected final TrafficLimit getFirstLimit() {
		return AppSettings.getInstance().getFirstLimit();
	}

	@Override
	protected final TrafficLimit getSecondLimit() {
		return AppSettings.getInstance().getSecondLimit();
	}

	@Override
	protected final void setLimits(TrafficLimit first, TrafficLimit second) {
		AppSettings appCore = AppSettings.getInstance();
		appCore.setFirstLimit(first);
		appCore.setSecondLimit(second);
		// Posted once, after both limits are stored, so a subscriber reading the settings sees
		// both new values.
		EventBus.post(new SettingsChangedEvent());
	}

	@Override
	protected final String getTitleText() {
		return getResources().getString(R.string.v5_network_limit_settings);
	}

	@Override
	protected final String getSummaryText() {
		return getResources().getString(R.string.v5_network_limit_settings_summary);
	}
}
