/*
 * A confirm dialog with one text input. newInstance stores the title, hint, initial text, button
 * labels and callback in fields, and createContent later builds the view from them. onStart widens
 * the window to the full screen width, then focuses the box and shows the keyboard. A handler on
 * the main looper defers that focus step, onDestroyView drops it if it is still pending, and
 * releaseContent unbinds the injected views.
 */
package com.opera.max.ui.drarino;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.util.KeyboardUtil;
import com.opera.max.core.util.ScreenUtils;
import com.opera.max.ui.v5.ConfirmDialog;
import com.drarino.max.R;

public class DrarinoInputBoxDialogFragment extends ConfirmDialog {
    @InjectView(R.id.drarino_input_box)
    EditText mInputBox;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence title2;
    private CharSequence okText;
    private CharSequence cancelText;
    private View.OnClickListener cancelListener;
    private InputCallback listener;
    private View contentView2;
    private String hint;
    private String initialText;
    boolean selectAll;
    /**
     * Whether OK accepts an empty text; when false, OK on an empty box does nothing.
     */
    boolean allowEmpty;

    /**
     * cancelListener starts null here, and createContent still wraps it for the cancel button.
     */
    public static DrarinoInputBoxDialogFragment newInstance(CharSequence title, String hint, String initialText, CharSequence okText,
                    CharSequence cancelText, InputCallback listener) {
        DrarinoInputBoxDialogFragment fragment = new DrarinoInputBoxDialogFragment();
        fragment.title2 = title;
        fragment.hint = hint;
        fragment.initialText = initialText;
        fragment.selectAll = true;
        fragment.okText = okText;
        fragment.cancelText = cancelText;
        fragment.listener = listener;
        fragment.cancelListener = null;
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width takes the full screen width in pixels while height wraps the content, so the
        // dialog spans edge to edge and sits centered.
        layoutParams.width = ScreenUtils.getScreenWidth();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        // Focus the input box and show the keyboard once the dialog is shown.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mInputBox.requestFocus();
                KeyboardUtil.showKeyboard(mInputBox);
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Removes a pending focus runnable so it cannot touch mInputBox after the view is
        // destroyed and unbound.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    protected final View createContent(LayoutInflater inflater, ViewGroup parent) {
        contentView2 = inflater.inflate(R.layout.drarino_dialog_input, parent, false);
        CharSequence title = title2;

        TextView titleView = mTitleView;
        View titleDivider = mTitleDivider;
        // A null title hides both the title and its divider instead of leaving an empty row.
        if (title != null) {
            titleView.setVisibility(View.VISIBLE);
            titleDivider.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
        }

        CharSequence okText = this.okText;

        InputCallback listener = this.listener;
        TextView okBtn = mOkBtn;
        if (okBtn != null) {
            // A null okText keeps the button's own label, but the click listener is attached in
            // either case.
            if (okText != null)
                okBtn.setText(okText);

            okBtn.setOnClickListener(new InputBoxClickListener(this, listener));
        }

        CharSequence cancelText = this.cancelText;

        View.OnClickListener cancelListener = this.cancelListener;
        TextView cancelBtn = mCancelBtn;
        if (cancelBtn != null) {
            // Without cancelText the cancel button is hidden, so the dialog shows only OK.
            if (cancelText != null) {
                cancelBtn.setVisibility(View.VISIBLE);
                cancelBtn.setText(cancelText);
                cancelBtn.setOnClickListener(new InputBoxClickListener(this, cancelListener));
            } else {
                cancelBtn.setVisibility(View.GONE);
            }
        }

        // Must come before mInputBox is used below, because injection is what fills that field
        // from the inflated content.
        ButterKnife.inject(this, contentView2);
        mInputBox.setHint(hint);
        mInputBox.setText(initialText);
        // Selecting the initial text means the first keystroke replaces it.
        mInputBox.selectAll();
        return contentView2;
    }

    @Override
    public final void releaseContent() {
        // Clears the injected fields, both the base dialog's and mInputBox.
        ButterKnife.reset(this);
    }
}
