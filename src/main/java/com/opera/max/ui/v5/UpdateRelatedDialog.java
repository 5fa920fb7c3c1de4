/*
 * Confirm dialog with a fixed related-app title, a message and no cancel button. The message may
 * be set before or after the content exists. setMessage stores it, and updateTitle copies it into
 * mMessageView only once that view is bound. createContent calls updateTitle again after binding.
 */
package com.opera.max.ui.v5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.drarino.max.R;

public class UpdateRelatedDialog extends ConfirmDialog {
	@InjectView(R.id.v5_dialog_message)
	private TextView mMessageView;
	
	private String message;
	
	/**
	 * Returns this so calls can be chained after construction.
	 */
	public final UpdateRelatedDialog setMessage(String message) {
		this.message = message;
		updateTitle();
		return this;
	}
	
	@Override
	protected final View createContent(LayoutInflater inflater,
			ViewGroup container) {
		final View view = inflater.inflate(R.layout.v5_update_related_dialog,
				container, false);
		ButterKnife.inject(this, view);
		setTitle(getString(R.string.v5_related_app_detected_title));
		updateTitle();
		hideCancelButton();
		return view;
	}

	@Override
	protected final void releaseContent() {
		ButterKnife.reset(this);
	}
	
	private void updateTitle() {
		if (message != null && mMessageView != null) {
			mMessageView.setText(message);
		}
	}
}
