package com.opera.max.ui.v5;

import android.app.Fragment;

import com.opera.max.core.web.ConfirmResult;
import com.drarino.max.R;

public class NightModSettingsActivity extends SingleFragmentActivity {
    /**
     * Kept so the VPN permission result can be forwarded. It is null until createFragment runs.
     */
    private NightModSettingFragment fragment;

    @Override
    protected void onStart() {
        super.onStart();
        // The same margin is applied on all four sides, each time the activity starts.
        int padding = (int) getResources().getDimension(R.dimen.v5_widget_base_margin_side);
        this.container.setPadding(padding, padding, padding, padding);
    }

    @Override
    protected final Fragment createFragment() {
        this.fragment = new NightModSettingFragment();
        return this.fragment;
    }

    @Override
    public final void onVpnStateChanged(ConfirmResult confirmResult) {
        if (this.fragment != null) {
            this.fragment.onVpnStateChanged(confirmResult);
        }
    }
}
