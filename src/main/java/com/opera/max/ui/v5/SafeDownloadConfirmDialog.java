/*
 * A confirmation dialog that asks the user to accept or refuse a download tied to an app package.
 * createArguments and createIntent pack a stream id and a DownloadInfo under fixed keys.
 * applyBundle unpacks them into fields and builds the message. OK rebuilds a DownloadInfo from
 * those fields and passes it with the stream id to SafeDownloadManager.confirmDownload. Cancel
 * calls rejectDownload for the same stream. Either button also stores the user's choice in
 * AppSettings and whether to keep prompting, based on the check box.
 */
package com.opera.max.ui.v5;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.AppSettings;
import com.opera.max.core.web.DownloadInfo;
import com.opera.max.core.web.SafeDownloadManager;
import com.drarino.max.R;

public class SafeDownloadConfirmDialog extends ConfirmDialog {
	@InjectView(R.id.no_more_prompt)
	private CheckBox mNoMorePrompt;
	@InjectView(R.id.msg_content)
	private TextView mContentView;

	/**
	 * All of these fields are filled only by applyBundle, and onOK and onCancel use them later.
	 */
	private String message;
	private String appPackage;
	private String apkUrl;
	private int op;
	private String opParam;
	private String targetVersionCode;
	private String sourceVersionCode;
	private String token;
	private int streamId;

	/**
	 * The keys must match those read in applyBundle. Optional strings are stored only when
	 * non-empty, so they come back as "".
	 */
	public static Bundle createArguments(int streamId, DownloadInfo info) {
		Bundle args = new Bundle();
		// The package name, stream id, op and URL are always stored, even when empty.
		args.putString("app_package", info.packageName);
		args.putInt("streamId", streamId);
		args.putInt("op", info.op);
		args.putString("re_apk_url", info.apkUrl);
		if(!TextUtils.isEmpty(info.opParam))
			args.putString("op_param", info.opParam);
		if (!TextUtils.isEmpty(info.targetVersionCode))
			args.putString("target_app_version_code", info.targetVersionCode);
		if (!TextUtils.isEmpty(info.sourceVersionCode))
			args.putString("source_app_version_code", info.sourceVersionCode);
		if (!TextUtils.isEmpty(info.token))
			args.putString("token", info.token);

		return args;
	}

	/**
	 * An intent whose extras are createArguments(streamId, info), for
	 * DialogActivity.startDialog (as its extras).
	 */
	public static Intent createIntent(int streamId, DownloadInfo info) {
		// The intent has no target component; only its extras matter.
		Intent intent = new Intent();
		intent.putExtras(createArguments(streamId, info));
		return intent;
	}

	@Override
	protected final View createContent(LayoutInflater inflater, ViewGroup container) {
		View root = inflater.inflate(R.layout.v5_dialog_safe_download_confirm,
				container, false);
		// Binding happens before the texts are set, and mContentView stays null until this runs.
		ButterKnife.inject(this, root);

		setOkText(getString(R.string.v5_update));
		setCancelText(getString(R.string.v5_not_study));
		setTitle(getString(R.string.v5_need_silent_patch));

		return root;
	}

	@Override
	public final void releaseContent() {
		ButterKnife.reset(this);
	}

	@Override
	protected void onOK() {
		super.onOK();
		// Despite its name, updateTitle only saves the prompt preference taken from the check box.
		updateTitle();
		AppSettings settings = AppSettings.getInstance();
		settings.setSafeDownloadAccepted(true);
		SafeDownloadManager manager = SafeDownloadManager.getInstance();
		// The arguments must follow DownloadInfo's constructor order, which is not the order the
		// fields are declared in.
		DownloadInfo info = new DownloadInfo(apkUrl, appPackage, op, opParam,
				targetVersionCode, sourceVersionCode, token);
		manager.confirmDownload(streamId, info);
	}
	
	
	@Override
    protected void onCancel() {
        super.onCancel();
        updateTitle();
        AppSettings settings = AppSettings.getInstance();
        settings.setSafeDownloadAccepted(false);
        SafeDownloadManager manager = SafeDownloadManager.getInstance();
        // Refusing sends only the stream id and a fixed code, with no DownloadInfo.
        manager.rejectDownload(streamId, 1, null);
    }

	@Override
	protected final void applyBundle(Bundle savedInstanceState) {
		super.applyBundle(savedInstanceState);
		// Missing keys fall back to a stream id of -1 and an op of 2, and missing strings fall
		// back to "".
		streamId = savedInstanceState.getInt("streamId", -1);
		appPackage = savedInstanceState.getString("app_package", "");
		apkUrl = savedInstanceState.getString("re_apk_url", "");
		op = savedInstanceState.getInt("op", 2);
		opParam = savedInstanceState.getString("op_param", "");
		targetVersionCode = savedInstanceState.getString(
				"target_app_version_code", "");
		sourceVersionCode = savedInstanceState.getString(
				"source_app_version_code", "");
		token = savedInstanceState.getString("token", "");
		message = getString(R.string.v5_silent_update_detail, appPackage);
		// When this runs before createContent, the message is built but not shown because the view
		// is still null.
		if (mContentView != null) {
			mContentView.setText(message);
		}
	}

	private void updateTitle() {
	    // A checked box turns future prompts off, and an unchecked box keeps them on.
	    AppSettings.getInstance().setSafeDownloadPromptEnabled(!mNoMorePrompt.isChecked());
	}
}
