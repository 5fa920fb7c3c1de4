/*
 * A view with a number field and a submit button that sends the number in a VerificationRequest,
 * names itself as the callback and shows a progress and status area while waiting. submit, reached
 * from the button or the keyboard's done or enter action, hides the keyboard, disables the button
 * and switches the status text to its running style. onVerificationResult calls notifyListener on
 * success; otherwise it re-enables the button and shows an error, with a separate timeout message
 * when the result is null. A long press on the prompt copies a number from resources to the
 * clipboard.
 */
package com.opera.max.ui.drarino;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.opera.max.VerificationCallback;
import com.opera.max.VerificationRequest;
import com.opera.max.VerificationResult;
import com.drarino.max.R;

public class DrarinoVerificationPage extends RelativeLayout implements
        View.OnClickListener, VerificationCallback {

    private Button submitButton;
    private TextView statusText;
    private EditText numberInput;

    private VerificationListener listener;

    public DrarinoVerificationPage(final Context context) {
        super(context);
    }

    public DrarinoVerificationPage(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DrarinoVerificationPage(final Context context, final AttributeSet attributeSet,
            final int defStyleAttr) {
        // defStyleAttr is dropped; the two-argument constructor does the work.
        this(context, attributeSet);

        assert defStyleAttr == 0;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        submitButton = (Button) findViewById(R.id.drarino_verification_submit);
        submitButton.setOnClickListener(this);

        statusText = (TextView) findViewById(R.id.drarino_verification_status_text);
        numberInput = (EditText) findViewById(R.id.drarino_verification_number);

        TextView weixinNumberText = (TextView) findViewById(R.id.drarino_verification_page_weixin);

        final String weixinNumber = getResources().getString(R.string.drarino_weixin_number);
        // The prompt is a format string with the number inserted, then parsed as HTML.
        weixinNumberText.setText(Html.fromHtml(getResources().getString(
                R.string.drarino_verification_prompt_1,
                weixinNumber)));

        weixinNumberText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) getContext().
                        getSystemService(Context.CLIPBOARD_SERVICE);

                ClipData data = ClipData.newPlainText("drarino weixin number", weixinNumber);
                clipboardManager.setPrimaryClip(data);

                Toast.makeText(getContext(),
                        getResources().getString(R.string.drarino_errmsg_weixinnumber_copied),
                        Toast.LENGTH_SHORT).show();

                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });

        numberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean doneAction = actionId == EditorInfo.IME_ACTION_DONE;
                // event is read only when actionId is IME_NULL.
                boolean enterKey = actionId == EditorInfo.IME_NULL && event.getKeyCode() ==
                        KeyEvent.KEYCODE_ENTER;

                boolean handled = doneAction || enterKey;

                // && binds tighter than ||, so a done action submits at once while the enter key
                // submits only on key up; down and up are both reported as handled, which keeps
                // one enter press from submitting twice.
                if (doneAction || enterKey && event.getAction() == KeyEvent.ACTION_UP) {
                    submit();
                }

                return handled;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drarino_verification_submit:
                submit();
        }
    }

    final void submit() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);
        }

        // The request goes out first; the button then stays disabled until a failed result
        // re-enables it.
        new VerificationRequest(this).send(getContext(), numberInput.getText().toString());

        submitButton.setEnabled(false);

        findViewById(R.id.drarino_progress_panel).setVisibility(View.VISIBLE);
        findViewById(R.id.drarino_warning_sign).setVisibility(View.INVISIBLE);
        findViewById(R.id.drarino_info_sign).setVisibility(View.VISIBLE);

        // Status area switches to the info sign and running style until a result arrives.
        int style = R.style.Max_DrarinoVerificationStatusRuntime;
        statusText.setText(R.string.drarino_verificationpage_statusruntime);
        statusText.setTextAppearance(getContext(), style);
    }

    /**
     * Stores the listener that notifyListener reads; null clears it.
     */
    public void setListener(final VerificationListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onVerificationResult(VerificationResult result) {
        // A null result counts as failure and selects the timeout message below.
        final boolean success = result != null && result.success;

        if (success) {
            // On success the progress panel, status text and disabled button are left as submit
            // set them.
            notifyListener();
            return;
        }

        submitButton.setEnabled(true);

        int style = R.style.Max_DrarinoVerificationStatusError;
        findViewById(R.id.drarino_warning_sign).setVisibility(View.VISIBLE);
        findViewById(R.id.drarino_info_sign).setVisibility(View.INVISIBLE);
        statusText.setText(result == null ?
                R.string.drarino_verificationpage_statuserror_timeout :
                R.string.drarino_verificationpage_statuserror);
        statusText.setTextAppearance(getContext(), style);

        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) {
            VerificationListener current = listener;
        }
    }
}
