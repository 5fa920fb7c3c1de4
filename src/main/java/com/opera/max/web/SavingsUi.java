package com.opera.max.web;

import com.opera.max.core.web.SavingController;

/**
 * The screens' side of the saving switch: the callback through which controls such as the
 * savings preference ask to turn saving on or off, and an activity that carries it out.
 */
public final class SavingsUi {
    private SavingsUi() {
    }

    /**
     * Asked by a savings control to turn saving on or off.
     */
    public interface SavingsActionListener {
        void onSavingsAction(boolean enable);
    }

    /**
     * An activity that turns saving on or off when its controls ask, through SavingController,
     * which asks for the VPN approval when needed.
     */
    public static class BaseActivity extends com.opera.max.ui.v2.BaseActivity implements SavingsActionListener {
        private final boolean finishOnSavingsOff;

        /**
         * @param finishOnSavingsOff whether the screen closes once saving is turned off from it,
         *            for screens that only make sense while saving is on
         */
        protected BaseActivity(boolean finishOnSavingsOff) {
            this.finishOnSavingsOff = finishOnSavingsOff;
        }

        @Override
        public void onSavingsAction(boolean enable) {
            SavingController.setSaving(this, enable);
            if (!enable && finishOnSavingsOff) {
                finish();
            }
        }
    }
}
