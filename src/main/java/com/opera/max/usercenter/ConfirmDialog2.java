package com.opera.max.usercenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Message dialog with a title and a single button that closes it.
 */
public class ConfirmDialog2 extends DialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_BUTTON = "button";

    /**
     * Needed by the framework to recreate the dialog; the texts come back from the arguments.
     */
    public ConfirmDialog2() {
    }

    public ConfirmDialog2(String title, String message, String buttonText) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_BUTTON, buttonText);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String button = args.getString(ARG_BUTTON);
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(button != null ? button : getString(android.R.string.ok), null)
                .create();
    }
}
