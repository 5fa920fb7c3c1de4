package com.opera.max.core.util;

import com.opera.max.util.DeviceInfo;
import com.opera.max.util.OperatorType;

/**
 * What this device supports of the app's carrier features.
 */
public final class BuildHelper {
    private BuildHelper() {
    }

    /**
     * The data-plan query works through the SIM's operator, so it is supported only on a device
     * with telephony whose SIM belongs to China Mobile, China Unicom or China Telecom.
     */
    public static boolean isPackageQuerySupported() {
        return DeviceInfo.isSupported() && DeviceInfo.getOperatorType() != OperatorType.UNKNOWN;
    }
}
