/*
 * Refreshes a SavingOperationButton's label on every VPN state change, without checking what
 * changed.
 */
package com.opera.max.ui.v5;

import com.opera.max.core.web.VpnStateListener;

final class ButtonVpnStateListener implements VpnStateListener {

	final SavingOperationButton button;

	ButtonVpnStateListener(SavingOperationButton button) {
		this.button = button;
	}

	@Override
	public final void onVpnStateChanged() {
		button.updateText();
	}
}
