package com.opera.max.ui.v5;

import com.opera.max.core.util.TrafficLimit;
import com.opera.max.web.SleepModeManager;
import com.drarino.max.R;

public final class SleepModeSettingsActivity extends LimitSettingsBase {
	private final SleepModeManager sleepModeManager = SleepModeManager.getInstance();

	@Override
	protected final void saveRange(TrafficLimit begin, TrafficLimit end) {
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
	 * The stored start time serves as the default value, and the stored end time serves as the
	 * current value.
	 */
	@Override
	protected final TrafficLimit getDefaultValue() {
		return sleepModeManager.getStartTime();
	}

	@Override
	protected final TrafficLimit getCurrentValue() {
		return sleepModeManager.getEndTime();
	}
}
