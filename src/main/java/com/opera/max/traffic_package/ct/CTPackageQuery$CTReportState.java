/*
 * Seven named stages of the CT query flow, with no behaviour attached.
 */
package com.opera.max.traffic_package.ct;

import android.support.annotation.Keep;

@Keep
public enum CTPackageQuery$CTReportState {
    PROVINCE_CAN_API_ORDER_CHECK, VERIFIED_CHECK, POLLING_CHCEK,
    PACKAGE_QUERY, SUB_PACKAGE_QUERY, USAGE_QUERY, BUY_QUERY;
}
