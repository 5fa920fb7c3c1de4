/*
 * Shows a ConfirmDialog subclass, named by class, as a fragment filling a white frame in its own
 * activity. startDialog, or showDialog without arguments, launches the activity unless AppSettings
 * suppresses dialogs. The class name and optional argument bundle travel as intent extras.
 * onCreate builds the frame, recovers a saved class name, then loads the dialog from the intent;
 * onNewIntent loads and replaces it again. A dialog result finishes the activity, while back and
 * touch outside finish it only for a cancelable dialog.
 */
package com.opera.max.ui.v5;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.opera.max.core.AppSettings;
import com.opera.max.ui.v2.BaseActivity;

public class DialogActivity extends BaseActivity implements DialogResultListener {
	/**
	 * Id given to the frame; both the fragment replace and findDialog look it up.
	 */
	protected static int dialogViewId = 1;
	private String dialogClassName;

	public static synchronized void showDialog(Context context,
			Class<? extends ConfirmDialog> clazz) {
		startDialog(context, clazz, null);
	}

	public static synchronized void startDialog(Context context,
			Class<? extends ConfirmDialog> clazz, Bundle parameters) {
		AppSettings settings = AppSettings.getInstance();
		if (settings.isDialogSuppressed()) {
			return;
		}
		Intent intent = new Intent(context, DialogActivity.class);
		// NEW_TASK lets callers start this activity from a context that is not an activity.
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
				| Intent.FLAG_ACTIVITY_NO_ANIMATION;
		intent.setFlags(flags);
		intent.putExtra("EXTRA_DIALOG_CLASS_NAME", clazz.getName());
		if (parameters != null) {
			intent.putExtra("EXTRA_DIALOG_PARAMETERS", parameters);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FrameLayout frameLayout = new FrameLayout(this);
		frameLayout.setBackgroundColor(Color.WHITE);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		frameLayout.setLayoutParams(params);
		frameLayout.setId(dialogViewId);

		setContentView(frameLayout);
		
		// The saved name is read first so a recreated activity can rebuild its dialog; a name in
		// the intent overrides it.
		restoreDialogClass(savedInstanceState);
		loadDialogFromIntent(getIntent());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Storing the name lets restoreDialogClass recover it after recreation.
		if (outState != null && !TextUtils.isEmpty(dialogClassName)) {
			outState.putString("EXTRA_DIALOG_CLASS_NAME", dialogClassName);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		restoreDialogClass(savedInstanceState);
	}

	private void restoreDialogClass(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			String className = savedInstanceState.getString("EXTRA_DIALOG_CLASS_NAME");
			if (!TextUtils.isEmpty(className)) {
				dialogClassName = className;
			}
		}
	}

	private void loadDialogFromIntent(Intent intent) {
		Bundle params = null;
		if (intent != null) {
			String className = intent.getStringExtra("EXTRA_DIALOG_CLASS_NAME");
			if (!TextUtils.isEmpty(className)) {
				dialogClassName = className;
			}
			params = intent.getBundleExtra("EXTRA_DIALOG_PARAMETERS");
		}
		
		if (!TextUtils.isEmpty(dialogClassName)) {
			// When newInstance returns null, no fragment is added and the empty frame stays.
			ConfirmDialog dialog = ConfirmDialog.newInstance(dialogClassName);
			if (dialog != null) {
				if (params != null) {
					dialog.setArguments(params);
				}
				// The activity is the callback, so any result reaches onDialogResult and finishes
				// it.
				dialog.setCallback(this);
				FragmentManager fm = getFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				transaction.replace(dialogViewId, dialog).commit();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadDialogFromIntent(intent);
	}

	@Override
	protected void onStart() {
		ConfirmDialog dialog = findDialog();
		if (dialog != null) {
			// Touch-outside dismissal is set from the dialog's cancelable flag before the activity
			// becomes visible.
			setFinishOnTouchOutside(dialog.isCancelable());
		}
		super.onStart();
	}

	@Override
	public final boolean onDialogResult(DialogResult result) {
		finish();
		return true;
	}

	@Override
	public void onBackPressed() {
		ConfirmDialog dialog = findDialog();
		// super.onBackPressed is never called, so back does nothing for a dialog that cannot be
		// cancelled.
		if (dialog != null && dialog.isCancelable()) {
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	private ConfirmDialog findDialog() {
		return (ConfirmDialog) getFragmentManager().findFragmentById(
				dialogViewId);
	}
}
