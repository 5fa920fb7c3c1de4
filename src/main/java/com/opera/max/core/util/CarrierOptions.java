package com.opera.max.core.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.opera.max.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The carriers a data plan can be queried with, by the names the query service uses, and the one
 * that matches the SIM.
 */
public final class CarrierOptions {
    private static final String CHINA_MOBILE = "中国移动";
    private static final String CHINA_UNICOM = "中国联通";
    private static final String CHINA_TELECOM = "中国电信";

    private CarrierOptions() {
    }

    public static List<String> getOptions() {
        List<String> options = new ArrayList<String>();
        options.add(CHINA_MOBILE);
        options.add(CHINA_UNICOM);
        options.add(CHINA_TELECOM);
        return options;
    }

    /**
     * The carrier of the SIM, or "" when the SIM belongs to none of the options.
     */
    public static String getDefault(Context context) {
        switch (DeviceInfo.getOperatorType()) {
            case CMCC:
                return CHINA_MOBILE;
            case CU:
                return CHINA_UNICOM;
            case CT:
                return CHINA_TELECOM;
            default:
                return "";
        }
    }

    /**
     * The SIM operator's MCC and MNC, e.g. "46003", or "" without a SIM.
     */
    public static String getCarrierId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String id = tm == null ? null : tm.getSimOperator();
        return id == null ? "" : id;
    }
}
