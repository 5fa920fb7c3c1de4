/*
 * Shows a message dialog about a third-party VPN, with its own title and message and the base
 * button behaviour. The title is set after the base onCreate, when the title view is already
 * bound.
 */
package com.opera.max.ui.v2.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drarino.max.R;

public class DialogDisableThirdPartyVpn extends MessageDialogActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, DialogDisableThirdPartyVpn.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.v2_third_party_vpn_title));
    }

    @Override
    protected String getMessage() {
        return getString(R.string.v2_third_party_vpn_message);
    }

}
