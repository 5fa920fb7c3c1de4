/*
 * Activity base that owns a VpnStarter, created in onCreate, and relays lifecycle hooks to it:
 * activity results, and saving and restoring instance state. onDone starts the VPN flow.
 * launchIntent starts intents for a result with the fixed request code 14568, and those results
 * reach the starter through handleActivityResult.
 */
package com.opera.max.ui.v5;

import android.content.Intent;
import android.os.Bundle;

import com.opera.max.core.util.ToastManager;
import com.opera.max.core.web.ThemeChangeEvent;
import com.opera.max.core.web.VpnStateListener;
import com.opera.max.ui.drarino.VpnStarter;
import com.drarino.max.R;

public abstract class VpnBaseActivity extends SingleFragmentActivity implements
	VpnStateListener, Closeable2 {
	protected VpnStarter dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dialog = new VpnStarter(this);
		dialog.setWaitMessage(getString(R.string.v5_vpn_wait_a_second));
		if (savedInstanceState != null) {
			dialog.restoreState(savedInstanceState);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
	                                final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		dialog.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		dialog.saveState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		dialog.restoreState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the toast registered under the "vpn_toast" key so it does not outlive the
		// activity.
		ToastManager.getInstance().cancel("vpn_toast");
	}

	@Override
	public final void onDone() {
		dialog.start();
	}

	@Override
	public final void launchIntent(Intent intent) {
		startActivityForResult(intent, 14568);
	}

	@Override
	public void onShowEvent(ThemeChangeEvent event) {
	}

	@Override
	public final void onHideEvent(ThemeChangeEvent event) {
	}
}
