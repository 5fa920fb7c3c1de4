package com.opera.max.ui;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Fragment that always puts a marker value into its saved state, as a
 * workaround for bug 19917.
 */
public class BaseFragment extends Fragment {

	@Override
	public void onSaveInstanceState(Bundle outState) {
        // Put in before super, so every saved bundle holds at least this one entry.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}
}
