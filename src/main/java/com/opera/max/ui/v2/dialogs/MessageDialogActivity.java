package com.opera.max.ui.v2.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A dialog activity whose content is one message. Subclasses give the message and may give the
 * OK button's text; the subclass's createContentView may change the buttons after this one ran.
 */
public abstract class MessageDialogActivity extends DialogActivityBase {

    protected abstract String getMessage();

    /** The OK button's text, or null to keep the layout's. */
    protected String getOkText() {
        return null;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        TextView message = new TextView(parent.getContext());
        message.setText(getMessage());
        String okText = getOkText();
        if (okText != null) {
            setOkText(okText);
        }
        return message;
    }
}
