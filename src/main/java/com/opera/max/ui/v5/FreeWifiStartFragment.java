/*
 * Shows the screen where the user turns on free Wi-Fi. onCreateContentView inflates the layout and
 * binds mEnableWifiButton with ButterKnife, and onDestroyContentView unbinds it, so the button
 * field can only be used between those two calls. A tap runs onEnableWifi. When Wi-Fi queries are
 * off it shows a toast; otherwise it disables and retitles the button, puts the same text in the
 * activity's title bar, switches Wi-Fi on and records the event.
 */
package com.opera.max.ui.v5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.opera.max.R;
import com.opera.max.core.util.ToastUtils;
import com.opera.max.core.util.UsageTracker;
import com.opera.max.ui.v2.BaseFragment;
import com.opera.max.wifi.WifiController;
import com.opera.max.wifi.WifiNetworkHelper;

public class FreeWifiStartFragment extends BaseFragment {
    @InjectView(R.id.v5_free_wifi_enable_free_wifi) private Button mEnableWifiButton;

    @OnClick(R.id.v5_free_wifi_enable_free_wifi) protected void onEnableWifi() {
        if (!WifiNetworkHelper.isQueryEnabled()) {
            ToastUtils.show(R.string.v5_free_wifi_feature_not_available, 1);
        } else {
            // Disabling the button means further taps on it no longer reach this method.
            mEnableWifiButton.setEnabled(false);
            mEnableWifiButton.setText(R.string.v5_main_button_sign_in_to_wifi);
            ((TextView) ((BaseActivity) getActivity()).getTitleBar().findView(R.id.tab_title)).setText(
                    getResources().getString(
                            R.string.v5_main_button_sign_in_to_wifi));
            WifiController.getInstance().setWifiEnabled(true);
            UsageTracker.trackFreeWifiEnabled(true);
        }
    }

    @Override
    protected final View onCreateContentView(LayoutInflater layoutInflater,
            ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.v5_free_wifi_start_screen_fragment,
                viewGroup, false);
        ButterKnife.inject(this, inflate);
        return inflate;
    }

    @Override
    protected final void onDestroyContentView() {
        ButterKnife.reset(this);
    }
}
