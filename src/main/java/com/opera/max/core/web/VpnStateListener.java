package com.opera.max.core.web;

import android.content.Intent;

/**
 * Hears of VPN state changes from VpnStateManager. Every method has a default, so a listener
 * overrides only the form it needs: VpnStateManager calls onVpnStateChanged(manager, state), and
 * the defaults pass it on to onVpnStateChanged(running), then onVpnStateChanged(), then
 * onChanged(), onStateChanged() and onVpnChanged(). Screens that start the VPN also take the approval steps through launchIntent,
 * onShowEvent and onHideEvent.
 */
public interface VpnStateListener {

    /**
     * The VPN's state. UNKNOWN is the state before anything has been learned about it.
     */
    enum State {
        UNKNOWN,
        STOPPED,
        RUNNING;

        public boolean isActive() {
            return this == RUNNING;
        }
    }

    /**
     * UNKNOWN is not passed on.
     */
    default void onVpnStateChanged(VpnStateManager manager, State state) {
        if (state != State.UNKNOWN) {
            onVpnStateChanged(state.isActive());
        }
    }

    default void onVpnStateChanged(boolean connected) {
        onVpnStateChanged();
    }

    default void onVpnStateChanged() {
        onChanged();
    }

    default void onChanged() {
        onStateChanged();
    }

    default void onStateChanged() {
        onVpnChanged();
    }

    default void onVpnChanged() {
    }

    /**
     * Starts the activity the approval step needs, such as the system's VPN consent screen.
     */
    default void launchIntent(Intent intent) {
    }

    /**
     * The approval step shows something to the user.
     */
    default void onShowEvent(ThemeChangeEvent event) {
    }

    /**
     * The approval step is done with what it showed.
     */
    default void onHideEvent(ThemeChangeEvent event) {
    }
}
