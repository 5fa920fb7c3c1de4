/*
 * Supplies the Context for TrafficStatusCard queries and receives its change notices.
 */
package com.opera.max.ui.v2;

import android.content.Context;

public interface TrafficStatusHost {
    Context getContext();

    void onStatusChanged(TrafficStatusCard trafficStatusCard);
}
