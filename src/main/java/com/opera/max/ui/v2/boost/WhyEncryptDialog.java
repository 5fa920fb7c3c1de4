package com.opera.max.ui.v2.boost;

import android.os.Bundle;
import android.support.v4.app.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.max.boost.ProtectMeter;
import com.opera.max.ui.v6.dialogs.BaseDialogFragment;
import com.drarino.max.R;

/**
 * Explains why encryption matters. Title and message vary with the Wi-Fi security state.
 */
public class WhyEncryptDialog extends BaseDialogFragment {
    private int titleRes;
    private int messageRes;

    public static void show(l host, ProtectMeter.WifiSecurityState securityState) {

        if (host.f().a("WhyEncryptDialog") == null) {
            WhyEncryptDialog dialog = new WhyEncryptDialog();
            Bundle args = new Bundle();
            // The state is stored as its ordinal and mapped back with values(). Reordering the
            // WifiSecurityState constants changes which state a stored dialog shows.
            args.putInt("wifi_state", securityState.ordinal());
            dialog.g(args);
            dialog.a(host.f(), "WhyEncryptDialog");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These defaults stay when j() is null or the state is neither PUBLIC_UNPROTECTED nor
        // SECURE_UNPROTECTED.
        titleRes = R.string.v2_why_encrypt_title;
        messageRes = R.string.v2_why_encrypt_message;

        if (j() != null) {
            ProtectMeter.WifiSecurityState securityState = ProtectMeter.WifiSecurityState
                    .values()[j().getInt("wifi_state")];

            if (securityState == ProtectMeter.WifiSecurityState.PUBLIC_UNPROTECTED) {
                titleRes = R.string.v2_why_encrypt_title_public_wifi;
                messageRes = R.string.v2_why_encrypt_message_public_wifi;
            } else if (securityState == ProtectMeter.WifiSecurityState.SECURE_UNPROTECTED) {
                titleRes = R.string.v2_why_encrypt_title_secured_wifi;
                messageRes = R.string.v2_why_encrypt_message_secured_wifi;
            }
        }

        // titleRes and messageRes are set before this call. createContent and getMessage read
        // them.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View createContent(LayoutInflater inflater, ViewGroup container) {
        View content = super.createContent(inflater, container);

        setTitle(b(titleRes));
        showTitle();

        return content;
    }

    @Override
    protected String getMessage() {
        return b(messageRes);
    }

    @Override
    protected String getButtonText() {
        return b(R.string.v2_ok_got_it);
    }
}
