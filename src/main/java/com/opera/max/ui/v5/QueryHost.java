package com.opera.max.ui.v5;

/**
 * Implemented by activities that can ask the user for the VPN permission on behalf of their
 * fragments. The answer goes back to the fragment through the activity's own callback.
 */
public interface QueryHost {
    void requestVpnPermission();
}
