/*
 * Alarm broadcast receiver that starts StatPeriodicReportService, which then runs one reporting
 * pass on its worker thread.
 */
package com.opera.max.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StatPeriodicReportService$OnAlarmReceive extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, StatPeriodicReportService.class));
    }
}
