/*
 * Dialog that asks for a Wi-Fi password, with show, clear and share options, and hands the result
 * to a listener. newInstance stores the texts and the listener. createContent inflates and binds
 * the views and starts with OK disabled, and the text watcher then enables OK as the user types.
 * onStart posts a task that focuses the box and shows the keyboard; onDestroyView cancels it, and
 * releaseContent unbinds the views.
 */
package com.opera.max.ui.v5;

import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.opera.max.R;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

public class FreeWifiInputDialog extends ConfirmDialog {

	private String title;

	private String hint;

	private String password;

	private String okText;

	private String cancelText;

	private View rootView;

	private PasswordConfirmListener listener;

	private boolean allowEmpty;

	@InjectView(disabled = false, value = R.id.wifi_password)
	EditText mPasswordInputBox;

	@InjectView(R.id.clearable_edit_text)
	ImageView mClearPasswordView;

	@InjectView(R.id.view_password)
	private ImageView mShowPasswordView;

	@InjectView(R.id.share_wifi_check_box)
	private CheckBox mShareCheckBox;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public static FreeWifiInputDialog newInstance(String title,
												  String password, String okText, String cancelText,
												  PasswordConfirmListener listener) {
		FreeWifiInputDialog dialog = new FreeWifiInputDialog();
		dialog.title = title;
		// newInstance always leaves the hint null and empty passwords disallowed.
		dialog.hint = null;
		dialog.password = password;
		dialog.allowEmpty = false;
		dialog.okText = okText;
		dialog.cancelText = cancelText;
		dialog.listener = listener;
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();

		handler.post(new FreeWifiInputDialog$1(this));
	}

	@Override
	public void onDestroyView() {
		// Drops a focus task still pending, so it cannot run once the view is torn down.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	protected final View createContent(LayoutInflater layoutInflater, ViewGroup container) {
		rootView = layoutInflater.inflate(R.layout.v5_free_wifi_password_input, container, false);
		ButterKnife.inject(this, rootView);
		// title must be non-null here.
		setTitle(title.toString());
		setOkText(okText);
		mOkBtn.setEnabled(false);
		setCancelText(cancelText);

		mPasswordInputBox.setHint(hint);
		mPasswordInputBox.setText(password);
		// The prefilled text is selected, so typing replaces it.
		mPasswordInputBox.selectAll();

		// Added after setText, so the prefilled password does not enable OK; only the first edit
		// does.
		mPasswordInputBox.addTextChangedListener(new FreeWifiInputDialog$2(this));
		return rootView;
	}

	@Override
	public final void releaseContent() {
		ButterKnife.reset(this);
	}

	@OnClick(R.id.clearable_edit_text)
	protected void cleanWifi() {
		mPasswordInputBox.getEditableText().clear();
	}

	@OnClick(R.id.view_password)
	protected void showPassword() {
		// True when the text is currently hidden, so the branches below reveal it; otherwise they
		// hide it again.
		boolean showPassword = mPasswordInputBox.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mShowPasswordView.setImageResource(showPassword ? R.drawable.v5_password_visibility_icon_active
				: R.drawable.v5_password_visibility_icon_default);
		mPasswordInputBox.setInputType(showPassword ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Moves the cursor to the end after the input type change.
		mPasswordInputBox.setSelection(mPasswordInputBox.getText().length());
	}

	@Override
	protected void onOK() {
		if (listener != null) {
			String password = mPasswordInputBox.getText().toString();
			// An empty entry returns before super.onOK, so the dialog stays open.
			if (!allowEmpty && password.isEmpty()) {
				return;
			}

			listener.onPasswordConfirmed(mShareCheckBox.isChecked(), password);
		}

		super.onOK();
	}

}
