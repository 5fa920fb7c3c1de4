/*
 * Confirmation dialog with a title, message, optional detail line and optional checkbox. Both
 * create factories copy their values into fields before any view exists, and createContent later
 * inflates the layout and pushes those stored values into it. The detail line, cancel button or
 * checkbox is hidden when its text is empty or absent. The checked field starts from the factory
 * value, follows the user's toggles through checkedListener, and is reported to checkedCallback
 * after the OK or cancel listener has run. Title must be non-null in both factories, since
 * createContent calls toString on it.
 */
package com.opera.max.ui.drarino;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.opera.max.ui.v5.ConfirmDialog;
import com.drarino.max.R;

public final class ConfirmCheckDialog extends ConfirmDialog {

    private View contentView;

    private CharSequence title;
    private CharSequence message;
    private CharSequence detail;
    private CharSequence okText;
    private CharSequence cancelText;
    private CharSequence checkboxText;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    private CheckedCallback checkedCallback;
    /**
     * Package-visible so the inner listener can write it; holds the initial value until the user
     * toggles the checkbox, and is what notifyChecked reports.
     */
    boolean checked;
    private final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
            ConfirmCheckDialog.this.checked = b;
        }
    };

    /**
     * Text sizes in pixels applied in createContent; zero or below keeps the layout's own size.
     */
    private int messageTextSize = 0;
    private int detailTextSize = 0;

    /**
     * Copies every builder field, so reassigning builder fields afterwards does not affect a
     * dialog already created.
     */
    public static ConfirmCheckDialog create(final ConfirmDialogBuilder confirmDialogBuilder) {
        final ConfirmCheckDialog confirmCheckDialog = new ConfirmCheckDialog();
        confirmCheckDialog.title = confirmDialogBuilder.title;
        confirmCheckDialog.message = confirmDialogBuilder.message;
        confirmCheckDialog.detail = confirmDialogBuilder.detail;
        confirmCheckDialog.okText = confirmDialogBuilder.okText;
        confirmCheckDialog.cancelText = confirmDialogBuilder.cancelText;
        confirmCheckDialog.checkboxText = confirmDialogBuilder.checkboxText;
        confirmCheckDialog.okListener = confirmDialogBuilder.okListener;
        confirmCheckDialog.cancelListener = confirmDialogBuilder.cancelListener;
        confirmCheckDialog.checkedCallback = confirmDialogBuilder.checkedCallback;
        confirmCheckDialog.checked = confirmDialogBuilder.checked;
        return confirmCheckDialog;
    }

    /**
     * Shortcut without checkbox, cancel listener or checked callback, so only okListener sees the
     * user's choice.
     */
    public static ConfirmCheckDialog create(final CharSequence title, final CharSequence message,
                                            final CharSequence detail,
                                            final CharSequence okText, final CharSequence cancelText,
                                            final View.OnClickListener okListener) {
        final ConfirmCheckDialog confirmCheckDialog = new ConfirmCheckDialog();
        confirmCheckDialog.title = title;
        confirmCheckDialog.message = message;
        confirmCheckDialog.detail = detail;
        confirmCheckDialog.okText = okText;
        confirmCheckDialog.cancelText = cancelText;
        confirmCheckDialog.checkboxText = null;
        confirmCheckDialog.okListener = okListener;
        confirmCheckDialog.cancelListener = null;
        confirmCheckDialog.checkedCallback = null;
        confirmCheckDialog.checked = false;
        return confirmCheckDialog;
    }

    /**
     * Buttons are set up in createContent from the stored texts, so nothing is released here.
     */
    @Override
    protected final void releaseContent() {
    }

    @Override
    protected final View createContent(final LayoutInflater layoutInflater, final ViewGroup viewGroup) {
        // Returned unattached (attachToRoot false) for the caller to place.
        this.contentView = layoutInflater.inflate(R.layout.confirm_check_dialog_001a, viewGroup, false);
        this.setTitle(this.title.toString());
        final CharSequence message = this.message;
        final TextView textView = (TextView) this.contentView.findViewById(R.id.confirm_check_dialog_00d2);
        if (textView != null) {
            textView.setText(message);
            if(messageTextSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize);
            }
        }
        final CharSequence detail = this.detail;
        final TextView textView2 = (TextView) this.contentView.findViewById(R.id.confirm_check_dialog_00d3);
        if (textView2 != null) {
            textView2.setText(detail);
            // 8 is View.GONE and 0 is View.VISIBLE, so a null or empty detail removes the line
            // from the layout rather than leaving a blank gap.
            textView2.setVisibility(TextUtils.isEmpty(detail) ? 8 : 0);
            if(detailTextSize > 0) {
                textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailTextSize);
            }
        }
        // Empty okText leaves the OK button's text as the base dialog set it; an empty cancelText
        // instead hides the cancel button.
        if (!TextUtils.isEmpty(this.okText)) {
            this.setOkText(this.okText.toString());
        }
        if (!TextUtils.isEmpty(this.cancelText)) {
            this.setCancelText(this.cancelText.toString());
        } else {
            this.hideCancelButton();
        }
        final CharSequence checkboxText = this.checkboxText;
        final CompoundButton.OnCheckedChangeListener checkedListener = this.checkedListener;
        final CheckBox checkBox = (CheckBox) this.contentView.findViewById(R.id.confirm_check_dialog_00d4);
        if (checkBox != null) {
            // A null checkboxText hides the checkbox, and checked then keeps its factory value and
            // is still reported on OK or cancel; an empty but non-null text still shows it.
            if (checkboxText != null) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setText(checkboxText);
                // The start value is set before the listener is attached, so setting it does not
                // go through the listener.
                checkBox.setChecked(this.checked);
                if (checkedListener != null) {
                    checkBox.setOnCheckedChangeListener(checkedListener);
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }
        return this.contentView;
    }

    @Override
    protected final void onOK() {
        // Base handling runs first, then okListener gets the OK button as its view, then the
        // checked state is reported.
        super.onOK();
        if (this.okListener != null) {
            this.okListener.onClick(this.mOkBtn);
        }
        this.notifyChecked();
    }

    @Override
    protected final void onCancel() {
        // Same order as onOK, with cancelListener given the cancel button.
        super.onCancel();
        if (this.cancelListener != null) {
            this.cancelListener.onClick(this.mCancelBtn);
        }
        this.notifyChecked();
    }

    /**
     * Skipped when no callback was supplied, as with the six-argument factory.
     */
    private void notifyChecked() {
        if (this.checkedCallback != null) {
            this.checkedCallback.onChecked(this.checked);
        }
    }
}
