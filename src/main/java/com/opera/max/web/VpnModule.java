package com.opera.max.web;

import android.content.Intent;

/**
 * The screens' side of the user's approval of the app's VPN (the system consent screen that
 * VpnService.prepare returns): an activity that runs the approval step, and the callback through
 * which controls ask for it.
 */
public final class VpnModule {
    /** Request code of the system consent screen. */
    static final int REQUEST_VPN_PREPARATION = 0x5650;

    private VpnModule() {
    }

    /**
     * Asks for the user's approval of the app's VPN, for a control that needs the VPN.
     */
    public interface VpnPreparationCallback {
        void requestVpnPreparation();
    }

    /**
     * A savings activity that can also run the approval step: it shows the system consent screen
     * and hands the user's answer to VpnManager.
     */
    public static class BaseActivity extends SavingsUi.BaseActivity implements VpnPreparationCallback {
        /**
         * @param finishOnSavingsOff see SavingsUi.BaseActivity
         */
        protected BaseActivity(boolean finishOnSavingsOff) {
            super(finishOnSavingsOff);
        }

        @Override
        public void requestVpnPreparation() {
            VpnManager.getInstance(this).prepare(this, this, null);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_VPN_PREPARATION) {
                VpnManager.getInstance(this).onPrepareResult(resultCode == RESULT_OK);
                return;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
