/*
 * A sleep mode screen that hosts a SleepModeBlockedAppsListView and a VPN authorization prompt. It
 * owns an AppIconProvider that the list reaches through getDataTracker. Lifecycle callbacks are
 * forwarded to the list as AppEventType SHOW, HIDE and REMOVE. The prompt's visibility follows
 * SavingController.needsAuthorization, checked on every resume and again when the connection is
 * reported lost.
 */
package com.opera.max.ui.v5;

import android.os.Bundle;
import android.view.View;

import com.opera.max.core.web.AppEventType;
import com.opera.max.core.web.SavingController;
import com.opera.max.core.web.ThemeChangeEvent;
import com.opera.max.ui.cache.AppIconProvider;
import com.opera.max.ui.drarino.BaseDrarinoActivity;
import com.drarino.max.R;

public class AppControlSleepModeActivity extends BaseDrarinoActivity {
    private AppIconProvider dataTracker;
    private SleepModeBlockedAppsListView blockedAppsListView;
    private VpnAuthorizePromptView vpnPrompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView. Inflating the layout runs the list's onFinishInflate,
        // which casts the context to this activity and reads this provider through getDataTracker.
        dataTracker = new AppIconProvider(24);

        setContentView(R.layout.app_control_sleep_mode_activity_004b);

        blockedAppsListView = (SleepModeBlockedAppsListView) findViewById(R.id.blocked_apps_list_view);

        setTitle(R.string.label_sleep_mode);

        vpnPrompt = (VpnAuthorizePromptView) findViewById(R.id.vpn_authorize_prompt);
        vpnPrompt.setListener(new PromptListener() {
            @Override
            public void onConfirm() {
                onDone();
            }
        });
    }

    public final AppIconProvider getDataTracker() {
        return this.dataTracker;
    }

    @Override
    public void onDestroy() {
        // The null check and the reset together make sure the provider is released at most once.
        if (dataTracker != null) {
            dataTracker.release();
            dataTracker = null;
        }

        // For the list, REMOVE only closes its stats query, so it does not need the provider that
        // was released just above.
        this.dispatchState(AppEventType.REMOVE);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.dispatchState(AppEventType.SHOW);
        // Checked on every resume, so the prompt goes away as soon as authorization is no longer
        // needed.
        updateVpnPromptVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.dispatchState(AppEventType.HIDE);
    }

    private void dispatchState(AppEventType state) {
        if (blockedAppsListView != null) {
            blockedAppsListView.onStateChanged(state);
        }
    }

    private void updateVpnPromptVisibility() {
        if (SavingController.needsAuthorization(this)) {
            this.vpnPrompt.setVisibility(View.VISIBLE);
        } else {
            this.vpnPrompt.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onConnectionLost(ThemeChangeEvent prompt) {
        super.onConnectionLost(prompt);
        updateVpnPromptVisibility();
    }
}
