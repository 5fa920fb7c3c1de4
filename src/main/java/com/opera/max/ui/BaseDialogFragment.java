/*
 * Dialog fragment that adds a fixed marker string to every saved-state bundle before the framework
 * saves its own state.
 */
package com.opera.max.ui;

import android.app.DialogFragment;
import android.os.Bundle;

public class BaseDialogFragment extends DialogFragment {

	@Override
	public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}
}
