/*
 * Dialog fragment that shows one message. newInstance marks it non-cancellable through its
 * arguments bundle, and onCreate applies that flag. The message may be set before or after the
 * view exists, because setMessage and onCreateView both push it into the TextView once the text
 * and the view are both present.
 */
package com.opera.max.ui.v5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.ui.BaseDialogFragment;

public final class MessageDialog extends BaseDialogFragment {
	private CharSequence message;
	private TextView messageView;

	public static MessageDialog newInstance() {

		MessageDialog dialog = new MessageDialog();
		Bundle args = new Bundle();
		args.putBoolean("cancellable", false);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// A missing flag defaults to cancellable; when there is no arguments bundle at all,
			// the base class setting is left unchanged.
			setCancelable(args.getBoolean("cancellable", true));
		}
	}

	public final MessageDialog setMessage(CharSequence text) {
		message = text;
		updateMessageView();
		return this;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.do_ssl_message_dialog, container, false);
		messageView = (TextView) view.findViewById(R.id.do_dialog_message);
		updateMessageView();

		return view;
	}

	private void updateMessageView() {
		// Before onCreateView the view is still null, so the text is only stored here and applied
		// later.
		if (message != null && messageView != null) messageView.setText(message);
	}
}
