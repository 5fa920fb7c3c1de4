package com.opera.max.ui.v5;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.VpnService;

import com.opera.max.core.web.ConfirmResult;
import com.drarino.max.R;

public class NightModSettingsActivity extends SingleFragmentActivity implements QueryHost {
    /** Request code of the system's VPN consent screen. */
    private static final int REQUEST_VPN_PERMISSION = 14568;

    /**
     * Kept so the VPN permission result can be forwarded. It is null until createFragment runs.
     */
    private NightModSettingFragment fragment;

    @Override
    protected void onStart() {
        super.onStart();
        // The same margin is applied on all four sides, each time the activity starts.
        int padding = (int) getResources().getDimension(R.dimen.v5_widget_base_margin_side);
        this.contentFrame.setPadding(padding, padding, padding, padding);
    }

    @Override
    protected final Fragment createFragment() {
        this.fragment = new NightModSettingFragment();
        return this.fragment;
    }

    /**
     * Asks for the user's approval of the app's VPN through the system consent screen; an app
     * that is already approved gets ACCEPT at once. The answer goes to onVpnStateChanged.
     */
    @Override
    public final void requestVpnPermission() {
        Intent intent;
        try {
            intent = VpnService.prepare(this);
        } catch (RuntimeException e) {
            // The system's VPN support is unavailable, so the VPN cannot be approved now.
            onVpnStateChanged(ConfirmResult.DECLINE);
            return;
        }

        if (intent == null) {
            onVpnStateChanged(ConfirmResult.ACCEPT);
            return;
        }

        try {
            startActivityForResult(intent, REQUEST_VPN_PERMISSION);
        } catch (ActivityNotFoundException e) {
            onVpnStateChanged(ConfirmResult.DECLINE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VPN_PERMISSION) {
            onVpnStateChanged(resultCode == RESULT_OK ? ConfirmResult.ACCEPT : ConfirmResult.DECLINE);
        }
    }

    public final void onVpnStateChanged(ConfirmResult confirmResult) {
        if (this.fragment != null) {
            this.fragment.onVpnStateChanged(confirmResult);
        }
    }
}
