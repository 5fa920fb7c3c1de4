package com.opera.max.core.web;

import android.content.Context;
import android.net.VpnService;
import android.util.Log;

/**
 * Checks about the user's approval of the app's VPN.
 */
public final class VpnUtils {
    private static final String TAG = "VpnUtils";

    private VpnUtils() {
    }

    /**
     * Whether the user still has to approve the app's VPN before it can start: VpnService.prepare
     * hands back the consent screen's intent until the app is approved.
     */
    public static boolean needsVpnPermission(Context context) {
        try {
            return VpnService.prepare(context) != null;
        } catch (RuntimeException e) {
            // Some systems throw here while their VPN support is unavailable; the VPN cannot start
            // then either.
            Log.w(TAG, "VpnService.prepare failed", e);
            return true;
        }
    }
}
