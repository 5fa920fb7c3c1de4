/*
 * The frame for v6 message dialogs. onCreateDialog sets how the dialog may be cancelled, using the
 * two cancelable hooks. onCreateView inflates v6_dialog, wires OK to onOK and Cancel to onCancel,
 * and labels the buttons. Last, it adds the view from createContentView to content_container. The
 * protected helpers use views that are found in onCreateView, so they work only from inside
 * createContentView or later.
 */
package com.opera.max.ui.v6.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drarino.max.R;

/**
 * Base of the v6-style message dialogs: the v6_dialog frame with the subclass's message, an OK
 * button (getPositiveText) and a Cancel button (getHelpText, when given). Both buttons dismiss the
 * dialog; back and touches outside dismiss it only while the subclass allows.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    private Button okButton;
    private Button cancelButton;
    private View spaceRight;
    private TextView titleView;

    protected abstract String getMessage();

    /**
     * Null keeps the OK button labelled with v2_ok.
     */
    protected String getPositiveText() {
        return null;
    }

    /**
     * Null leaves the cancel button with the label from the layout.
     */
    protected String getHelpText() {
        return null;
    }

    public boolean isCancelableOnBack() {
        return true;
    }

    public boolean isCancelableOnTouchOutside() {
        return true;
    }

    /**
     * By default OK and Cancel both just dismiss. dismissAllowingStateLoss also works after the
     * fragment's state has been saved.
     */
    protected void onOK() {
        dismissAllowingStateLoss();
    }

    protected void onCancel() {
        dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // This hook is read once, when the dialog is created; a later change to its answer has no
        // effect.
        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        // isCancelableOnBack is asked again on every key event, so its answer can change while the
        // dialog is open. Keys other than back are never consumed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Returning true swallows back when the dialog is not to be closed by it.
                return keyCode == KeyEvent.KEYCODE_BACK && !isCancelableOnBack();
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frame = inflater.inflate(R.layout.v6_dialog, container, false);
        titleView = (TextView) frame.findViewById(R.id.title);
        // The title starts hidden; subclasses set it with setTitle and then call showTitle.
        titleView.setVisibility(View.GONE);
        okButton = (Button) frame.findViewById(R.id.ok);
        cancelButton = (Button) frame.findViewById(R.id.cancel);
        spaceRight = frame.findViewById(R.id.space_right);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOK();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        String positive = getPositiveText();
        // A non-null getPositiveText replaces the default OK label.
        okButton.setText(positive != null ? positive : getString(R.string.v2_ok));
        // getHelpText is called twice here, so it must give the same value both times.
        if (getHelpText() != null) {
            cancelButton.setText(getHelpText());
        }
        ViewGroup content = (ViewGroup) frame.findViewById(R.id.content_container);
        // The content is added last, after every view field is set, so createContentView can
        // already use getOkButton, setCancelText and applySingleButtonMode.
        content.addView(createContentView(inflater, content));
        return frame;
    }

    /** The message view; subclasses may adjust the buttons here. */
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        TextView message = new TextView(parent.getContext());
        message.setText(getMessage());
        return message;
    }

    protected void setTitle(String title) {
        // This only sets the text; showTitle makes it visible. Called before onCreateView,
        // titleView is null.
        titleView.setText(title);
    }

    protected void showTitle() {
        titleView.setVisibility(View.VISIBLE);
    }

    protected Button getOkButton() {
        return okButton;
    }

    protected void setCancelText(String text) {
        cancelButton.setText(text);
    }

    /** Leaves OK as the only button. */
    protected void applySingleButtonMode() {
        // The cancel button is removed and the space_right view is shown in its place, so OK stays
        // alone in the button row.
        cancelButton.setVisibility(View.GONE);
        spaceRight.setVisibility(View.VISIBLE);
    }
}
