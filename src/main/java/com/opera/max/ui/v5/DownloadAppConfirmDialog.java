/*
 * Asks the user to confirm an app download, with OK and No buttons and a check box for turning off
 * future prompts. createContent inflates the layout and binds the check box through ButterKnife,
 * and releaseContent unbinds it. Either button stores the choice and the prompt setting in
 * AppSettings. When the content is destroyed, the outcome is posted as a DownloadAppConfirmEvent
 * on a later frame.
 */
package com.opera.max.ui.v5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.AppSettings;
import com.opera.max.core.event.DownloadAppConfirmEvent;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.FrameScheduler;
import com.drarino.max.R;

public class DownloadAppConfirmDialog extends ConfirmDialog {
	@InjectView(R.id.download_app_no_more_prompt)
	private CheckBox mNoMorePrompt;

	@Override
	protected final View createContent(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.download_app_confirm_dialog, container, false);
		ButterKnife.inject(this, view);
		setOkText(getString(R.string.v5_ok));
		setCancelText(getString(R.string.v5_no));
		setTitle(getString(R.string.download_network_app_confirm_title));
		return view;
	}

	@Override
	public final void releaseContent() {
		ButterKnife.reset(this);
	}

	@Override
	protected void onOK() {
		super.onOK();
		updateTitle();
		AppSettings.getInstance().setDownloadAppAccepted(true);
	}

	@Override
	protected void onCancel() {
		super.onCancel();
		updateTitle();
		AppSettings.getInstance().setDownloadAppAccepted(false);
	}

	@Override
	protected final void onContentDestroyed() {
		// Captured before posting because the runnable runs later; any result other than
		// OK_CLICKED posts false.
		final boolean accepted = this.result == DialogResult.OK_CLICKED;
		FrameScheduler.post(new Runnable() {
			@Override
			public final void run() {
				EventBus.post(new DownloadAppConfirmEvent(accepted));
			}
		});
	}

	private void updateTitle() {
		// Stores the prompt as enabled when the box is unchecked; it reads the bound check box, so
		// it works only between createContent and releaseContent.
		AppSettings.getInstance().setDownloadAppPromptEnabled(!mNoMorePrompt.isChecked());
	}
}
