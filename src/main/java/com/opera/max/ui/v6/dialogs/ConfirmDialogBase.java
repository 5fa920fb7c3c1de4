package com.opera.max.ui.v6.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarino.max.R;

/**
 * A v6 dialog whose content the subclass builds in createContentView, under an optional title
 * (setTitle), with OK and Cancel buttons. onDialogDismissed runs when the dialog goes away.
 */
public abstract class ConfirmDialogBase extends BaseDialogFragment {
    private String title;
    private TextView titleView;

    @Override
    protected String getMessage() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frame = super.onCreateView(inflater, container, savedInstanceState);
        titleView = (TextView) frame.findViewById(R.id.title);
        updateTitle();
        return frame;
    }

    @Override
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup parent);

    /** The title shows once the view exists; a null title leaves it hidden. */
    public void setTitle(String title) {
        this.title = title;
        updateTitle();
    }

    private void updateTitle() {
        if (titleView != null && title != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onDialogDismissed();
    }

    protected abstract void onDialogDismissed();
}
