/*
 * Confirmation dialog for an app scan request: createContent sets the title and buttons, then
 * inflates the do_ssl_scan_dialog body. releaseContent is empty because this dialog holds no
 * content to release.
 */
package com.opera.max.ui.v5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.max.R;

public class ScanConfirmDialog extends ConfirmDialog {
	@Override
	protected final void releaseContent() {}

	@Override
	protected final View createContent(LayoutInflater inflater, ViewGroup container) {
		setTitle(this.getString(R.string.v5_app_scan_request_dialog_title));
		setupButtons();
		return inflater.inflate(R.layout.do_ssl_scan_dialog, container, false);
	}
}
