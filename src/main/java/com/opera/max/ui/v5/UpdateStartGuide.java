package com.opera.max.ui.v5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shown while the system installer takes over the update: a message guiding the user through
 * it, with an OK button only.
 */
public class UpdateStartGuide extends ConfirmDialog {
    private CharSequence message;
    private TextView messageView;

    /**
     * The message; may be set before or after the dialog is shown. Returns this for chaining.
     */
    public final UpdateStartGuide setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    @Override
    protected View createContent(LayoutInflater inflater, ViewGroup container) {
        messageView = VpnStartFailedDialog.createMessageView(inflater.getContext(), message);
        hideCancelButton();
        return messageView;
    }

    @Override
    protected void releaseContent() {
        messageView = null;
    }
}
