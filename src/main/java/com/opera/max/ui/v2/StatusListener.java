/*
 * Declares a callback that receives an AppTraffic value through onDataReady.
 */
package com.opera.max.ui.v2;

import com.opera.max.core.util.AppTraffic;

public interface StatusListener {
    void onDataReady(AppTraffic appTraffic);
}
