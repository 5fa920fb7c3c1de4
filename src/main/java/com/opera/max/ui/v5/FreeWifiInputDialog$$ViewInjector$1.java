/*
 * Debounced click handler that the injector attaches to the clear-password view; each accepted
 * click empties the password box.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class FreeWifiInputDialog$$ViewInjector$1 extends DebouncingOnClickListener {
	final FreeWifiInputDialog dialog;

	FreeWifiInputDialog$$ViewInjector$1(FreeWifiInputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void doClick(View view) {
		this.dialog.cleanWifi();
	}
}
