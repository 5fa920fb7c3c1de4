package com.opera.max.ui.v5;

import android.os.Bundle;
import android.view.View;

import com.opera.max.ui.drarino.PromptState;
import com.opera.max.ui.drarino.TitleBarActivity;
import com.opera.max.ui.v2.ViewLifecycle;
import com.opera.max.web.ListStatsReporter;
import com.opera.max.web.VpnAuthorization;
import com.drarino.max.R;

/**
 * Sleep mode app list screen. It forwards its lifecycle to the blocked apps list and shows a VPN
 * prompt while authorization is required.
 */
public class AppControlSleepModeActivity extends TitleBarActivity {
    private ListStatsReporter dataTracker;
    private SleepModeBlockedAppsListView blockedAppsListView;
    private VpnAuthorizePromptView vpnPrompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before setContentView: the list view fetches it through getDataTracker() in
        // onFinishInflate during inflation.
        dataTracker = new ListStatsReporter(24);

        setContentView(2130903115);

        blockedAppsListView = (SleepModeBlockedAppsListView) findViewById(R.id.blocked_apps_list_view);

        setTitle(2131362219);

        vpnPrompt = (VpnAuthorizePromptView) findViewById(R.id.vpn_authorize_prompt);
        vpnPrompt.setListener(new VpnPromptListener(this));
    }

    public final ListStatsReporter getDataTracker() {
        return this.dataTracker;
    }

    @Override
    public void onDestroy() {
        // Released and nulled before REMOVE is dispatched. After this, getDataTracker() returns
        // null.
        if (dataTracker != null) {
            dataTracker.release();
            dataTracker = null;
        }

        this.dispatchState(ViewLifecycle.REMOVE);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.dispatchState(ViewLifecycle.SHOW);
        // Rechecked on resume and on every prompt change so the prompt always follows the current
        // authorization.
        updateVpnPromptVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.dispatchState(ViewLifecycle.HIDE);
    }

    private void dispatchState(ViewLifecycle state) {
        if (blockedAppsListView != null) {
            blockedAppsListView.onStateChanged(state);
        }
    }

    private void updateVpnPromptVisibility() {
        if (VpnAuthorization.isRequired(this)) {
            this.vpnPrompt.setVisibility(View.VISIBLE);
        } else {
            this.vpnPrompt.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onPromptChanged(PromptState prompt) {
        super.onPromptChanged(prompt);
        updateVpnPromptVisibility();
    }
}
