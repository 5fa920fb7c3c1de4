package com.opera.max.ui.drarino;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import com.opera.max.core.vpn.VpnController;
import com.opera.max.core.web.SavingController;
import com.opera.max.core.web.ThemeChangeEvent;

/**
 * The VPN approval step of the Drarino screens. complete() asks the system for the user's
 * approval of the app's VPN, through the system consent screen when it is still needed, and hands
 * the answer back to the screen: first onStatusUpdate, then onConnectionLost once the step is
 * over. An approval starts the VPN when the saving switch is on. Whether the consent screen is
 * still open survives recreation through saveState and restoreState.
 */
final class DrarinoActivityHelper {
    /**
     * Request code BaseDrarinoActivity.launchForResult starts screens with.
     */
    static final int LAUNCH_REQUEST_CODE = 14568;

    private static final String KEY_PENDING = "DRARINO_APPROVAL_PENDING";

    private final BaseDrarinoActivity activity;
    /** True while the consent screen is open and its answer has not arrived. */
    private boolean pending;

    DrarinoActivityHelper(BaseDrarinoActivity activity) {
        this.activity = activity;
    }

    void setTitle(String title) {
        activity.setTitle(title);
    }

    /**
     * Starts the approval step. Ignored while the consent screen is already open; an app that is
     * already approved gets its answer at once.
     */
    void complete() {
        if (pending) {
            return;
        }

        Intent intent;
        try {
            intent = VpnService.prepare(activity);
        } catch (RuntimeException e) {
            // The system's VPN support is unavailable, so the VPN cannot be approved now.
            deliver(ThemeChangeEvent.DECLINE);
            return;
        }

        if (intent == null) {
            deliver(ThemeChangeEvent.ACCEPT);
            return;
        }

        pending = true;
        try {
            activity.launchForResult(intent);
        } catch (ActivityNotFoundException e) {
            pending = false;
            deliver(ThemeChangeEvent.DECLINE);
        }
    }

    /**
     * Takes the consent screen's answer; results of other requests are ignored.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LAUNCH_REQUEST_CODE && pending) {
            pending = false;
            deliver(resultCode == Activity.RESULT_OK ? ThemeChangeEvent.ACCEPT : ThemeChangeEvent.DECLINE);
        }
    }

    void saveState(Bundle outState) {
        outState.putBoolean(KEY_PENDING, pending);
    }

    /**
     * Safe to call more than once with the same state.
     */
    void restoreState(Bundle savedInstanceState) {
        pending = savedInstanceState.getBoolean(KEY_PENDING, false);
    }

    private void deliver(ThemeChangeEvent result) {
        activity.onStatusUpdate(result);
        if (result == ThemeChangeEvent.ACCEPT && SavingController.isEnabled(activity)) {
            VpnController.getInstance().setEnabled(true);
        }
        activity.onConnectionLost(result);
    }
}
