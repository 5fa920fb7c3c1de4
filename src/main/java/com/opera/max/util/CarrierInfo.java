package com.opera.max.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * The mobile operator the device uses, from TelephonyManager.
 */
public final class CarrierInfo {
    private static CarrierInfo instance;

    private final TelephonyManager telephonyManager;

    public static synchronized CarrierInfo getInstance(Context context) {
        if (instance == null) {
            instance = new CarrierInfo(context.getApplicationContext());
        }
        return instance;
    }

    private CarrierInfo(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The operator code, MCC followed by MNC (5 or 6 digits), of the network the device is on, or
     * of the SIM when no network is registered. Null when neither is known.
     */
    public String getOperator() {
        if (telephonyManager == null) {
            return null;
        }
        try {
            String operator = telephonyManager.getNetworkOperator();
            if (TextUtils.isEmpty(operator)) {
                operator = telephonyManager.getSimOperator();
            }
            return TextUtils.isEmpty(operator) ? null : operator;
        } catch (RuntimeException e) {
            // Some systems throw while the radio is unavailable.
            return null;
        }
    }
}
