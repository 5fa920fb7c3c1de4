/*
 * Forwards preference changes to a SavingOperationButton, refreshing its label for the three keys
 * listed below and ignoring every other key.
 */
package com.opera.max.ui.v5;

import com.opera.max.core.PreferenceKey;
import com.opera.max.core.PreferenceListener;

final class ButtonPreferenceListener implements PreferenceListener {

	final SavingOperationButton button;

	ButtonPreferenceListener(final SavingOperationButton button) {
		this.button = button;
	}

	@Override
	public final void onPreferenceChanged(PreferenceKey key, boolean sync) {
		switch (key) {
		case VPN_DIRECT_MODE:
		case TURBO_SERVICE_AVAILABLE:
		case PERIODIC_GEOIP_CHECK_ENABLED:
			button.updateText();
			break;
		default:
			break;
		}
	}
}
