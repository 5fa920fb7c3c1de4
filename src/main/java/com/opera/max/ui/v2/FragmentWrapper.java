/*
 * Holds one Fragment reference in a final field set at construction.
 */
package com.opera.max.ui.v2;

import android.app.Fragment;

public final class FragmentWrapper {
	public final Fragment fragment;
	public FragmentWrapper(Fragment fragment) {
		this.fragment = fragment;
	}
}
