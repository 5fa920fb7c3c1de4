package com.opera.max.ui.v5;

/**
 * Receives the password entered in a FreeWifiInputDialog, and whether it should be shared.
 */
public interface PasswordConfirmListener {
    void onPasswordConfirmed(boolean remember, String password);
}
