/*
 * Limit settings screen for sleep mode. The base class gets its two limits from SleepModeManager's
 * start and end times, and setLimits writes both back and turns sleep mode on.
 */
package com.opera.max.ui.v5;

import com.opera.max.core.util.TrafficLimit;
import com.opera.max.web.SleepModeManager;
import com.drarino.max.R;

public final class SleepModeSettingsActivity extends LimitSettingsBase {
	private final SleepModeManager sleepModeManager = SleepModeManager.getInstance();

	@Override
	protected final void setLimits(TrafficLimit begin, TrafficLimit end) {
		// Saving any range always enables sleep mode, even if it was off before.
		sleepModeManager.setStartTime(begin);
		sleepModeManager.setEndTime(end);
		sleepModeManager.setEnabled(true);
	}

	@Override
	protected final String getTitleText() {
		return getResources().getString(R.string.v5_set_limitation);
	}

	@Override
	protected final String getSummaryText() {
		return getResources().getString(R.string.v5_sleep_mode_summary);
	}

	/**
	 * The stored start time serves as the first limit, and the stored end time serves as the
	 * second.
	 */
	@Override
	protected final TrafficLimit getFirstLimit() {
		return sleepModeManager.getStartTime();
	}

	@Override
	protected final TrafficLimit getSecondLimit() {
		return sleepModeManager.getEndTime();
	}
}
