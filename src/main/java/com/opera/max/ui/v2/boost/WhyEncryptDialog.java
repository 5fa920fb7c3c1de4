/*
 * A dialog that explains why to encrypt a wifi connection, with wording chosen by the network's
 * security state. show stores that state as its enum ordinal in the arguments. onCreateView turns
 * it back into title and message resource ids before the base class builds the view, and
 * createContentView and getMessage read those ids. A tag lookup keeps a second copy from being
 * added while one is already in the fragment manager.
 */
package com.opera.max.ui.v2.boost;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.max.boost.ProtectMeter;
import com.opera.max.ui.v6.dialogs.BaseDialogFragment;
import com.drarino.max.R;

public class WhyEncryptDialog extends BaseDialogFragment {
    /**
     * Resource ids resolved in onCreateView. They keep the generic texts for any state other than
     * public or secured unprotected wifi.
     */
    private int titleRes;
    private int messageRes;

    public static void show(FragmentActivity host, ProtectMeter.WifiSecurityState securityState) {

        if (host.getSupportFragmentManager().findFragmentByTag("WhyEncryptDialog") == null) {
            WhyEncryptDialog dialog = new WhyEncryptDialog();
            Bundle args = new Bundle();
            // Only the ordinal is stored, so the enum's declaration order must match between
            // storing and reading.
            args.putInt("wifi_state", securityState.ordinal());
            dialog.setArguments(args);
            dialog.show(host.getSupportFragmentManager(), "WhyEncryptDialog");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        titleRes = R.string.v2_why_encrypt_title;
        messageRes = R.string.v2_why_encrypt_message;

        if (getArguments() != null) {
            ProtectMeter.WifiSecurityState securityState = ProtectMeter.WifiSecurityState
                    .values()[getArguments().getInt("wifi_state")];

            if (securityState == ProtectMeter.WifiSecurityState.PUBLIC_UNPROTECTED) {
                titleRes = R.string.v2_why_encrypt_title_public_wifi;
                messageRes = R.string.v2_why_encrypt_message_public_wifi;
            } else if (securityState == ProtectMeter.WifiSecurityState.SECURE_UNPROTECTED) {
                titleRes = R.string.v2_why_encrypt_title_secured_wifi;
                messageRes = R.string.v2_why_encrypt_message_secured_wifi;
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View content = super.createContentView(inflater, container);

        setTitle(getString(titleRes));
        showTitle();

        return content;
    }

    @Override
    protected String getMessage() {
        return getString(messageRes);
    }

    @Override
    protected String getPositiveText() {
        return getString(R.string.v2_ok_got_it);
    }
}
