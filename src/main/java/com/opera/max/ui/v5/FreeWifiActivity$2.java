/*
 * Wi-Fi state listener that treats state 3 as enabled and 1 as disabled, ignores every other
 * value, and syncs the title, the switch and the shown fragment.
 */
package com.opera.max.ui.v5;

import com.opera.max.R;
import com.opera.max.wifi.WifiStateListener;

final class FreeWifiActivity$2 implements WifiStateListener {

	private final FreeWifiActivity activity;

	FreeWifiActivity$2(FreeWifiActivity freeWifiActivity) {
		this.activity = freeWifiActivity;
	}

	@Override
	public final void onWifiStateChanged(int state) {
		if (state != 3 && state != 1) {
			return;
		}
		boolean enabled = state == 3;

		this.activity.statusText.setText(enabled ? R.string.v5_title_free_wifi : R.string.v5_title_remaining_time_off);
		// This also fires the switch listener, which skips a state that already matches.
		this.activity.wifiSwitch.setChecked(enabled);
		this.activity.updateFragment();
	}
}
