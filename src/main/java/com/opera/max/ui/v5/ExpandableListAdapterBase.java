/*
 * Expandable list adapter base whose AttachStateBinder forwards icon updates to the host while its
 * view is attached.
 */
package com.opera.max.ui.v5;

import android.widget.BaseExpandableListAdapter;

public abstract class ExpandableListAdapterBase extends BaseExpandableListAdapter {
	private final AttachStateBinder binder;

	public ExpandableListAdapterBase(ViewHost host) {
		binder = new AttachStateBinder(host);
	}
}
