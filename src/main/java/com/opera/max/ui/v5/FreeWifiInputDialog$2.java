/*
 * Text watcher that shows the clear icon only when there is text, and enables OK only at five or
 * more characters: four leaves it disabled, five enables it.
 */
package com.opera.max.ui.v5;

import android.text.Editable;
import android.text.TextWatcher;

final class FreeWifiInputDialog$2 implements TextWatcher {
	private final FreeWifiInputDialog dialog;
	private CharSequence previousText;


	FreeWifiInputDialog$2(FreeWifiInputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		this.previousText = s;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// 4 is INVISIBLE and 0 is VISIBLE, so the icon keeps its space in the layout.
		this.dialog.mClearPasswordView.setVisibility(this.previousText.length() == 0 ? 4 : 0);
		this.dialog.getOkButton().setEnabled(this.previousText.length() >= 5);
	}
}
