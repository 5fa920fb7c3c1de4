/*
 * Shows a confirm dialog with two text boxes, filled in with a total amount and a used amount.
 * newInstance stores both texts and the OK listener. createContent inflates the layout, injects
 * the boxes, fills them and gives each button a UsageSettingClickListener; the Cancel listener has
 * a null target. onStart sizes the window and posts an OnStartTask on a main-thread Handler, and
 * onDestroyView drops any post still pending.
 */
package com.opera.max.ui.drarino;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.ui.v5.ConfirmDialog;
import com.drarino.max.R;

/**
 * Confirm dialog with text boxes for a total and a used amount. OK goes to the UsageSettingListener;
 * Cancel has no listener.
 */
public class DrarinoPackageUsageSettingDialogFragment extends ConfirmDialog{
	// injected member

	@InjectView(R.id.total_usage_inputbox)
	protected EditText mTotalUsageInputBox;
	
	@InjectView(R.id.used_usage_inputbox)
	protected EditText mUsedUsageInputBox;
	
	/**
	 * Starting texts kept from newInstance until createContent writes them into the boxes.
	 */
	String mTotalUsageText;
	String mUsedUsageText;
	
	/**
	 * Target of the OK button. The Cancel listener is set to null in newInstance and is not
	 * assigned anywhere else in this class.
	 */
	private UsageSettingListener mOkTarget;
	private View.OnClickListener mCancelListener;
	
	private View mContentView;

	/**
	 * Bound to the main looper, so OnStartTask runs on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static DrarinoPackageUsageSettingDialogFragment newInstance(String totalUsage,String usedUsage,UsageSettingListener okListener) {
		DrarinoPackageUsageSettingDialogFragment fragment = new DrarinoPackageUsageSettingDialogFragment();
		fragment.mOkTarget = okListener;
		fragment.mCancelListener = null;
		fragment.mTotalUsageText = totalUsage;
		fragment.mUsedUsageText = usedUsage;
		return fragment;
	}

	public DrarinoPackageUsageSettingDialogFragment() {
	}

	@Override
	public void onDestroyView() {
		// Removes an OnStartTask that has not run yet, so it cannot run against a torn-down view.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// The dialog window exists once the dialog has started, so it is resized here: width from
		// ScreenUtils, height wrapping the content, centred on screen.
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = com.opera.max.core.util.ScreenUtils.getDialogWidth();
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		// Posted rather than called directly, so the task runs only after onStart and the current
		// message have finished.
		mHandler.post(new OnStartTask(this));
	}

	@Override
	protected final View createContent(LayoutInflater inflater, ViewGroup container) {
		mContentView = inflater.inflate(R.layout.drarino_package_usage_setting_dialog_fragment_0015, container, false);

		// Must run before the setText calls, which read the injected fields. The injector also
		// binds the inherited mOkBtn and mCancelBtn used below.
		ButterKnife.inject(this, mContentView);

		mTotalUsageInputBox.setText(mTotalUsageText);
		// With the total text selected, the first keystroke replaces it.
		mTotalUsageInputBox.selectAll();
		mUsedUsageInputBox.setText(mUsedUsageText);
		
		mOkBtn.setOnClickListener(new UsageSettingClickListener(this,mOkTarget));
		mCancelBtn.setOnClickListener(new UsageSettingClickListener(this,mCancelListener));
		return mContentView;
	}

	
	
}
