package com.opera.max.ui.v5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.ConfirmResult;
import com.drarino.max.R;

/**
 * Asks the user whether the data package query may send its verification SMS. The answer is
 * posted on the event bus as a ConfirmResult once the dialog is gone: ACCEPT for OK, DECLINE for
 * Cancel or a touch outside.
 */
public class MessageConfirmDialog extends ConfirmDialog {

    @Override
    protected View createContent(LayoutInflater inflater, ViewGroup container) {
        setTitle(getString(R.string.form_verify_code_title));
        return VpnStartFailedDialog.createMessageView(inflater.getContext(),
                getString(R.string.drarino_verification_prompt_1));
    }

    @Override
    protected void releaseContent() {
    }

    @Override
    protected void onContentDestroyed() {
        EventBus.post(result == DialogResult.OK_CLICKED ? ConfirmResult.ACCEPT : ConfirmResult.DECLINE);
    }
}
