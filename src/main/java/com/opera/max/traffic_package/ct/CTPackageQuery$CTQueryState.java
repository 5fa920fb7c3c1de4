/*
 * States that CTPackageQuery's runStateAction dispatches on. The id is the ordinal, so reordering
 * constants changes ids.
 */
package com.opera.max.traffic_package.ct;

import com.opera.max.traffic_package.QueryState;
import android.support.annotation.Keep;

@Keep
public enum CTPackageQuery$CTQueryState implements QueryState {

    CHECK_API_ORDER, CHECK_API_ORDER_SUPPORTED, RECHECK_API_ORDER,
    CHECK_NEED_CONFIRM, SEND_VERIFY_SMS_CONFIRMED, START_POLLING_CHECK,
    VERIFIED;

    public final int getId() {
        return ordinal();
    }

    public final String getName() {
        return name();
    }
}
