package com.opera.max.ui.v5;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.opera.max.R;

/**
 * Asks before the home screen is left while saving cannot simply stop. OK ends the app session
 * and finishes the activity; Cancel only closes the dialog.
 */
public class QuitDialog extends ConfirmDialog {

    @Override
    protected View createContent(LayoutInflater inflater, ViewGroup container) {
        setTitle(getString(R.string.v5_tab_more_quit));
        // The title carries the question; the content is an empty spacer.
        return new Space(inflater.getContext());
    }

    @Override
    protected void releaseContent() {
    }

    @Override
    protected void onOK() {
        // Read before the dismiss below detaches the dialog.
        Activity activity = getActivity();
        super.onOK();
        if (activity != null) {
            AppSession.getInstance().end();
            activity.finish();
        }
    }
}
