package com.opera.max.ui.v5;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opera.max.core.vpn.VpnController;
import com.opera.max.core.web.SavingController;
import com.drarino.max.R;

/**
 * Tells the user the VPN that saving runs through could not start. OK tries to start it again;
 * Cancel gives up and turns saving off (direct mode), so the switch matches what runs.
 */
public class VpnStartFailedDialog extends ConfirmDialog {

    @Override
    protected View createContent(LayoutInflater inflater, ViewGroup container) {
        setTitle(getString(R.string.v5_app_name));
        return createMessageView(inflater.getContext(), getString(R.string.DREAM_TOAST_UNABLE_START_VPN));
    }

    @Override
    protected void releaseContent() {
    }

    @Override
    protected void onOK() {
        Context context = getActivity().getApplicationContext();
        super.onOK();
        if (SavingController.isEnabled(context)) {
            VpnController.getInstance().setEnabled(true);
        }
    }

    @Override
    protected void onCancel() {
        Context context = getActivity().getApplicationContext();
        super.onCancel();
        SavingController.setSaving(context, false);
    }

    /**
     * A plain text view for a dialog's message, with the usual dialog padding.
     */
    static TextView createMessageView(Context context, CharSequence message) {
        TextView view = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setText(message);
        return view;
    }
}
