/*
 * List adapter base that routes icon updates to its host through AttachStateBinder while the
 * host's view is attached.
 */
package com.opera.max.ui.v5;

import android.widget.BaseAdapter;

public abstract class ListAdapterBase extends BaseAdapter {
	private final AttachStateBinder binder;

	public ListAdapterBase(ViewHost host) {
		binder = new AttachStateBinder(host);
	}
}
