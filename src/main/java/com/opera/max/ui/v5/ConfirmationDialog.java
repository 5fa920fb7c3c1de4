package com.opera.max.ui.v5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.opera.max.R;

/**
 * Asks the user to confirm the floating window show mode that needs the overlay permission. The
 * button pressed goes to the DialogResultListener; OK_CLICKED means the user agreed to grant the
 * permission.
 */
public class ConfirmationDialog extends ConfirmDialog {

    public final void setDialogResultListener(DialogResultListener listener) {
        setCallback(listener);
    }

    @Override
    protected View createContent(LayoutInflater inflater, ViewGroup container) {
        setTitle(getString(R.string.flo_win_settings_title_show_mode));
        // The title carries the question; the content is an empty spacer.
        return new Space(inflater.getContext());
    }

    @Override
    protected void releaseContent() {
    }
}
