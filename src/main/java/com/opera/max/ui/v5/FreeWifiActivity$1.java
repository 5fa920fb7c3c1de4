/*
 * Switch listener that turns free Wi-Fi on or off from the action bar toggle, and refuses to turn
 * it on while a hotspot is enabled.
 */
package com.opera.max.ui.v5;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.opera.max.R;
import com.opera.max.core.util.ToastUtils;
import com.opera.max.core.util.UsageTracker;
import com.opera.max.wifi.WifiController;
import com.opera.max.wifi.WifiNetworkHelper;

final class FreeWifiActivity$1 implements CompoundButton.OnCheckedChangeListener {
	private final FreeWifiActivity activity;

	FreeWifiActivity$1(FreeWifiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked && WifiNetworkHelper.isHotspotEnabled()) {
			// Unchecking the box re-enters this listener with false, which acts only if Wi-Fi is
			// reported available.
			buttonView.setChecked(false);
			ToastUtils.show(R.string.v5_cannot_turn_on_hotspot_tip, Toast.LENGTH_LONG);
		} else {
			WifiController.getInstance();
			// Acts only when the request differs from the current state, so programmatic
			// setChecked calls that already match do nothing.
			if (WifiController.isWifiAvailable() != isChecked) {
				this.activity.statusText.setText(isChecked
						? R.string.v5_title_on_remaining_time
						: R.string.v5_title_off_remaining_time);
				WifiController.getInstance();
				WifiController.setWifiEnabled(isChecked);
				UsageTracker.trackFreeWifiSwitch(isChecked);
			}
		}
	}
}
