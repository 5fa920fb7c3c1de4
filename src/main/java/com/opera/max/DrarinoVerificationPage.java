/*
 * Shows a form for entering a verification code. Once the layout is inflated, the submit button,
 * the code field's editor action and a long click on the phone number line are each wired to
 * handlers. Submitting starts a VerificationRequest with this view as its callback. While the
 * request runs, the button is disabled and an indeterminate icon is shown. onVerifyResult
 * re-enables the form on failure, then calls notifyListener. onFinishInflate must run before the
 * other methods, because they use the views it looks up.
 */
package com.opera.max;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarino.max.R;

public class DrarinoVerificationPage extends RelativeLayout implements View.OnClickListener, VerificationCallback {
	private EditText codeInput;
	private Button submitButton;
	private TextView statusText;
	private VerificationListener listener;

	public DrarinoVerificationPage(Context context) {
		super(context);
	}
	
	public DrarinoVerificationPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DrarinoVerificationPage(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
		// The style argument is ignored and construction goes through the two-argument
		// constructor. The assert only flags a non-zero style when assertions are enabled.
		assert(defStyle == 0);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		this.submitButton = (Button)findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
		
		statusText = (TextView)findViewById(R.id.request_status);
		codeInput = (EditText)findViewById(R.id.login_code);
		TextView phoneNumberView = (TextView)findViewById(R.id.phone_number);

		// The number resource is passed as a format argument into the title string, and the result
		// is parsed as HTML, so the title resource may carry markup.
		String phoneNumber = getResources().getString(R.string.proxy_server_phone_number);
		String htmlNumberText = getResources().getString(R.string.form_verify_code_title, phoneNumber);
		
		phoneNumberView.setText(Html.fromHtml(htmlNumberText));
		phoneNumberView.setOnLongClickListener(new VerifyTextLongClickListener(this, phoneNumber));
		codeInput.setOnEditorActionListener(new VerifyEditorActionListener(this));
	}

	@Override
	public final void onVerifyResult(VerificationResult result) {
		// A null result and an unsuccessful result both count as failure but get different
		// messages: null shows the request-failure text, while success false shows the
		// code-failure text. On success the pending icon and status text set by submitCode are
		// left unchanged.
		if (result == null || !result.success) {
			submitButton.setEnabled(true);
			
			findViewById(R.id.request_icon_indeterminate).setVisibility(View.INVISIBLE);
			findViewById(R.id.request_icon_failure).setVisibility(View.VISIBLE);
			statusText.setText(result == null ? R.string.form_verify_request_failure : R.string.form_verify_code_failure);
			statusText.setTextAppearance(getContext(), R.style.form_request_status_failure);
		}
		
		notifyListener();
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == R.id.submit)
			submitCode();
	}
	
	final void submitCode() {
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);

		// The request is sent before the UI switches to the pending state. The button stays
		// disabled until onVerifyResult reports a failure.
		new VerificationRequest(this).send(getContext(), codeInput.getText().toString());

		submitButton.setEnabled(false);

		// Both result icons are hidden first, so a repeated submit starts from a clean pending
		// state whatever the last outcome was.
		findViewById(R.id.request_icon_success).setVisibility(View.INVISIBLE);
		findViewById(R.id.request_icon_failure).setVisibility(View.INVISIBLE);
		findViewById(R.id.request_icon_indeterminate).setVisibility(View.VISIBLE);
		statusText.setText(R.string.form_verify_status);
		statusText.setTextAppearance(getContext(), R.style.form_request_status);
	}
	
	public void setListener(VerificationListener listener) {
		this.listener = listener;
	}
	
	private void notifyListener() {
		if (listener != null) {
			VerificationListener listener = this.listener;
		}
	}
}
