/*
 * Pull-to-refresh list of Wi-Fi networks. setWifiHeader adds an optional header to the inner
 * ListView and then creates and sets the adapter. onWifiListUpdated forwards each new network list
 * to that adapter, so setWifiHeader must run first.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.opera.max.core.web.RefreshCallback;
import com.opera.max.ui.widget.PullRefreshBaseView;
import com.opera.max.wifi.ScanEntry;

import java.util.List;

public class FreeWifiList extends PullRefreshBaseView implements RefreshCallback {

	private WifiListAdapter adapter;

	View.OnClickListener listItemOnClickListener;

	View.OnClickListener menuItemOnClickListener;

	private View wifiHeader;

	public FreeWifiList(Context context) {
		super(context);
	}

	public FreeWifiList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListItemOnClickListener(View.OnClickListener listItemOnClickListener) {
		this.listItemOnClickListener = listItemOnClickListener;
	}

	public void setMenuItemOnClickListener(View.OnClickListener menuItemOnClickListener) {
		this.menuItemOnClickListener = menuItemOnClickListener;
	}

	public final void onWifiListUpdated(final List<ScanEntry> networks) {
		adapter.setNetworks(networks);
	}

	public void setWifiHeader(final View header) {
		wifiHeader = header;
		if (wifiHeader != null) {
			ListView list = (ListView) getRefreshableView();
			// The header goes in before setAdapter, the order that older ListView versions
			// require.
			list.addHeaderView(wifiHeader);
		}
		// Each call builds a fresh adapter, even when the header is null.
		adapter = new WifiListAdapter(this, getContext());
		setAdapter(adapter);
	}
}
