package com.opera.max.ui.v5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.max.core.web.SavingController;
import com.drarino.max.R;

/**
 * Tells the user that another app's VPN took over, which stopped saving. OK turns saving on again,
 * asking for the VPN approval first if the system wants it; Cancel leaves the other VPN and turns
 * saving off.
 */
public class VpnConflictDialog extends ConfirmDialog {

    @Override
    protected View createContent(LayoutInflater inflater, ViewGroup container) {
        setTitle(getString(R.string.v2_third_party_vpn_title));
        return VpnStartFailedDialog.createMessageView(inflater.getContext(),
                getString(R.string.v2_third_party_vpn_message));
    }

    @Override
    protected void releaseContent() {
    }

    @Override
    protected void onOK() {
        Context context = getActivity().getApplicationContext();
        super.onOK();
        SavingController.setSaving(context, true);
    }

    @Override
    protected void onCancel() {
        Context context = getActivity().getApplicationContext();
        super.onCancel();
        SavingController.setSaving(context, false);
    }
}
