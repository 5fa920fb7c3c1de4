/*
 * Posted from onStart, so the password box takes focus and opens the keyboard after the dialog's
 * current main-thread work finishes.
 */
package com.opera.max.ui.v5;

import com.opera.max.core.util.KeyboardUtil;

final class FreeWifiInputDialog$1 implements Runnable {

	private final FreeWifiInputDialog dialog;

	FreeWifiInputDialog$1(FreeWifiInputDialog freeWifiInputDialog) {
		this.dialog = freeWifiInputDialog;
	}

	@Override
	public final void run() {
		this.dialog.mPasswordInputBox.requestFocus();
		KeyboardUtil.showSoftInput(this.dialog.mPasswordInputBox);
	}
}
