package com.opera.max.core.web;

import android.content.Context;

/**
 * Whether blocking an app has to be confirmed first. Blocking works through the app's VPN, so
 * the user is asked while the VPN has not been approved yet.
 */
public final class FirewallConfirmation {
    private FirewallConfirmation() {
    }

    public static boolean isNeeded(Context context) {
        return VpnUtils.needsVpnPermission(context);
    }
}
