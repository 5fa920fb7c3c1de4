/*
 * Reads the tethered interfaces from ConnectivityManager and turns them into a TetherState,
 * falling back to Unknown when the lookup fails.
 */
package com.opera.max.util;

import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Method;

public final class TetherAdapter {

    public static TetherState getTetherState(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            // getTetheredIfaces is not public API, so it is called by reflection
            Method method = connectivityManager.getClass().getMethod("getTetheredIfaces");
            method.setAccessible(true);
            return TetherState.fromTetheredIfaces((String[]) method.invoke(connectivityManager));
        } catch (Exception e) {
            new StringBuilder("getTetherState, e = ").append(e);
            return TetherState.Unknown;
        }
    }
}
