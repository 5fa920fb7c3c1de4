/*
 * Runs a two-step wifi connection flow in one container: WifiPasswordFragment first, then
 * WifiConnectingFragment once the password fragment reports a network through its Callback.
 * onNetworkSelected packs the network id, SSID, scan capabilities and password into the second
 * fragment's arguments. The screen uses the wifi-connect colors and title, and finishing plays the
 * exit animation from ActivityHelper.
 */
package com.opera.max.ui.v2.boost;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.opera.max.ui.v2.BaseActivity;
import com.opera.max.ui.v2.ActivityHelper;
import com.opera.max.util.ThemeColors;
import com.opera.max.web.WifiManagerHelper;
import com.drarino.max.R;

public class WifiConnectActivity extends BaseActivity implements WifiPasswordFragment.Callback {

    private View rootLayout;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v2_activity_wifi_connect);
        rootLayout = findViewById(R.id.v2_activity_wifi_connect_layout);
        toolbar = (Toolbar) findViewById(R.id.v2_toolbar);

        // The password fragment is added only on a fresh start. On recreation the fragment manager
        // restores the existing one, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            WifiPasswordFragment fragment = new WifiPasswordFragment();

            FragmentTransaction transaction = f().a();
            transaction.a(R.id.v2_wifi_fragments_container, fragment);
            transaction.a();
        }

        setupToolbar();
    }

    private void setupToolbar() {
        a(toolbar);
        g().b(true);

        ActivityHelper.applyColors(this, getPrimaryColor(), getAccentColor());

        // The whole root layout takes the primary color, not just the toolbar.
        rootLayout.setBackgroundColor(getPrimaryColor());
        g().b(R.string.v2_connecting_to_wifi);
    }

    protected int getPrimaryColor() {
        return ThemeColors.WIFI_CONNECT;
    }

    protected int getAccentColor() {
        return ThemeColors.WIFI_CONNECT_DARK;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityHelper.applyExitAnimation(this);
    }

    @Override
    public void onNetworkSelected(WifiManagerHelper.WifiNetwork network, String password) {
        WifiConnectingFragment fragment = new WifiConnectingFragment();
        Bundle args = new Bundle();
        // Networks that are not configured get -1 as netId.
        args.putInt("netId", network.isConfigured() ? network.configuration.networkId : -1);
        args.putString("SSID", network.ssid);
        // The capabilities come from the first scan result, so the network must carry at least one
        // scan result.
        args.putString("capabilities", ((ScanResult) network.scanResults.get(0)).capabilities);
        args.putString("psw", password);
        fragment.g(args);

        // The connecting fragment goes into the same container that holds the password fragment.
        FragmentTransaction transaction = f().a();
        transaction.b(R.id.v2_wifi_fragments_container, fragment);
        transaction.a();
    }
}
